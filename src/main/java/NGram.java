import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import processing.data.Table;
import processing.data.TableRow;

/**
 * Adjective–noun counts and the sequence of given adjectives that all players share.
 */
public class NGram {

    HashMap<String, List<String>> nouns = new HashMap<String, List<String>>(); // by adjective, most frequent first
    List<String> adjectives = new ArrayList<String>();
    List<String> words = new ArrayList<String>(); // the given adjectives, in order

    /// data rows: adjective, noun, count
    NGram(Table data) {
        data.setColumnType(2, Table.INT);
        data.sortReverse(2);
        for (TableRow row : data.rows()) {
            String adjective = row.getString(0);
            if (!nouns.containsKey(adjective)) {
                nouns.put(adjective, new ArrayList<String>());
                adjectives.add(adjective);
            }
            nouns.get(adjective).add(row.getString(1));
        }
        makeNewRandomIfNeeded(0);
    }

    /// searchTerm is "adjective noun": the noun's rank among the adjective's nouns, from maxScore down
    int getLocalNGramScoreTop(String searchTerm) {
        int space = searchTerm.indexOf(' ');
        List<String> list = nouns.get(searchTerm.substring(0, space));
        int rank = list == null ? -1 : list.indexOf(searchTerm.substring(space + 1));
        return rank < 0 ? 0 : Constants.maxScore - rank;
    }

    String getRandomWordAt(int i) {
        return words.get(i);
    }

    String makeNewRandomIfNeeded(int i) {
        if (words.size() <= i) {
            words.add(adjectives.get((int)(Math.random() * adjectives.size())));
        }
        return words.get(i);
    }
}
