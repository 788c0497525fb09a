import processing.core.PFont;

/**
 * The sizes, fonts, colours, sounds, rules and switches that the sketch and its players share.
 */
public class Constants {

    // switches, some of them typed in the game ("sound off", "timer on", "idle off")
    static boolean fullscreen = true;
    static boolean noCursor = true;
    static boolean sound = true;
    static boolean timerActive = false;
    static boolean idleActive = true;

    // rules
    static int numZerosToDie = 3;
    static int maxScore = 10;
    static int goalScore = 40;
    static int maxKeyboards = 4;
    static int gameTime = 120000; // ms a timed game lasts
    static int idleTime = 60000; // ms without a key before a begun game resets

    // sizes, set by init for the display
    static int appWidth, appHeight;
    static int screenPadding, scoreBoxHeight, vTextSpace;
    static int textFontSize, winFontSize, titleFontSize, iconFontSize, xFontSize;

    static PFont textFont, winFont, timeFont, scoreFont, iconFont, xFont;

    // colours
    static int titleColor = 0xFF505050;
    static int blankBarColor = 0xFFEEEEEE;
    static int blankWrongColor = 0xFFFBE3E3;
    static int wrongColor = 0xFFE04848;
    static int xWrongColorWeak = 0xFFF0A8A8;
    static int xBlankColor = 0xFFDDDDDD;
    static int whiteColor = 0xFFFFFFFF;
    static PlayerColors[] playerColors = {
        new PlayerColors(0xFF2F80ED, 0xFFA9CBF8),
        new PlayerColors(0xFF27AE60, 0xFFA3DDBB),
        new PlayerColors(0xFFF2994A, 0xFFF9D1AD),
        new PlayerColors(0xFF9B51E0, 0xFFD4B6F2)
    };
    static PlayerColors inActivePlayerColors = new PlayerColors(0xFF9A9A9A, 0xFFD0D0D0);

    // sounds: MIDI note numbers, one sequence per player where there are four
    static int[][] correctSeqs = { {72, 76, 79}, {74, 78, 81}, {76, 80, 83}, {77, 81, 84} };
    static int[][] loseSeqs = { {67, 64, 60, 55}, {69, 66, 62, 57}, {71, 68, 64, 59}, {72, 69, 65, 60} };
    static int[] wrongSeq = {50, 46};

    static void init(WordAfterWord app, int displayWidth, int displayHeight) {
        appWidth = displayWidth;
        appHeight = displayHeight;

        screenPadding = app.sz(30);
        scoreBoxHeight = app.sz(34);
        vTextSpace = app.sz(12);
        textFontSize = app.sz(24);
        winFontSize = app.sz(56);
        titleFontSize = app.sz(40);
        iconFontSize = app.sz(20);
        xFontSize = app.sz(15);

        textFont = app.createFont("SansSerif", textFontSize);
        winFont = app.createFont("SansSerif", winFontSize);
        timeFont = app.createFont("SansSerif", app.sz(28));
        scoreFont = app.createFont("SansSerif", app.sz(22));
        iconFont = app.createFont("FontAwesome", iconFontSize);
        xFont = app.createFont("FontAwesome", xFontSize);
    }
}
