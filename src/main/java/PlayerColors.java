/**
 * A player's colours: textColor for text and the total bar, barColor for the entry bars.
 */
public class PlayerColors {
    int textColor;
    int barColor;

    PlayerColors(int _textColor, int _barColor) {
        textColor = _textColor;
        barColor = _barColor;
    }
}
