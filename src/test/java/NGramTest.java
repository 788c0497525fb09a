/*
 * Builds a table of three adjective–noun–count rows as text and checks scoring and the shared word
 * sequence.
 */
import org.junit.jupiter.api.Test;

import processing.data.Table;
import processing.data.TableRow;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NGramTest {

    @Test
    void nounsRankByCountAndTheGivenWordsAreShared() {
        Table data = new Table();
        String[][] rows = { {"hot", "dog", "5"}, {"hot", "water", "50"}, {"cold", "war", "7"} };
        for (String[] row : rows) {
            TableRow tableRow = data.addRow();
            for (int i = 0; i < 3; i++) {
                tableRow.setString(i, row[i]);
            }
        }
        NGram nGram = new NGram(data);
        // Sorting by count puts water (50) before dog (5), so water scores maxScore and dog one
        // less.
        assertEquals(Constants.maxScore, nGram.getLocalNGramScoreTop("hot water"));
        assertEquals(Constants.maxScore - 1, nGram.getLocalNGramScoreTop("hot dog"));
        assertEquals(0, nGram.getLocalNGramScoreTop("cold dog"));
        // An empty noun is not in the list, so it scores 0.
        assertEquals(0, nGram.getLocalNGramScoreTop("hot "));

        String second = nGram.makeNewRandomIfNeeded(1);
        // A second call for index 1 adds nothing and returns the same word.
        assertEquals(second, nGram.makeNewRandomIfNeeded(1));
        assertEquals(second, nGram.getRandomWordAt(1));
    }
}
