/**
 * The game in which each player is given an adjective and types a noun that commonly follows it.
 */
public class GameNounAfterAdjective extends Game {

    GameNounAfterAdjective(WordAfterWord _app) {
        super(_app);
    }

    /// data/nouns-after-adjectives.tsv: adjective, noun, count
    void loadData() {
        nGram = new NGram(app.loadTable("nouns-after-adjectives.tsv"));
    }

    void init() {
        for (int i = 0; i < app.numKeyboards(); i++) {
            players.add(new Player(app, this, i));
        }
    }
}
