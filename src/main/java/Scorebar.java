import de.looksgood.ani.Ani;

/**
 * A bar drawn in blankColor across its width, with the part barPercent of it in fillColor.
 */
public class Scorebar {

    WordAfterWord app;

    float xPos, yPos, barWidth, barHeight;
    float barPercent;
    int blankColor, fillColor;

    Scorebar(WordAfterWord _app, float x, float y, float w, float h, float percent, int _blankColor, int _fillColor) {
        app = _app;
        xPos = x;
        yPos = y;
        barWidth = w;
        barHeight = h;
        barPercent = percent;
        blankColor = _blankColor;
        fillColor = _fillColor;
    }

    void draw() {
        app.noStroke();
        app.fill(blankColor);
        app.rect(xPos, yPos, barWidth, barHeight);
        app.fill(fillColor);
        app.rect(xPos, yPos, barWidth * barPercent, barHeight);
    }

    void animateTo(float percent) {
        Ani.to(this, 0.5F, "barPercent", percent);
    }

    void reset() {
        animateTo(0);
    }

    /// the row at which Player.drawEntries draws the entry with this index
    void updateYPosWithIndex(int i) {
        float textFontHeight = Constants.textFontSize + Constants.vTextSpace;
        yPos = app.getEntryStartYPos() + (textFontHeight - Constants.scoreBoxHeight + 2) + i * (Constants.scoreBoxHeight + 2);
    }

    /// the column of player id
    void updateXPosWithId(int id) {
        xPos = Constants.screenPadding + id * (barWidth + Constants.screenPadding);
    }
}
