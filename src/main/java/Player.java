/*
 * Keeps one player's side of a word-chaining game: the entries the player types, one score bar per
 * entry, a running total, zero-score strikes, and a ready-up screen shown before play. Keys reach
 * keyPress, which sends letters to type, backspace to delete and return to submit. type first
 * matches "ready" to move the player out of WAITING, then appends letters to the last entry.
 * submit scores the text typed after the given word, counts zeros, decides a win or a
 * disqualification, and adds the next entry. setState keeps the shared game in step and picks the
 * color set, so updateBarColors is called after it.
 */
import de.looksgood.ani.Ani;

import java.io.File;
import java.util.ArrayList;

import processing.data.FloatList;
import processing.data.Table;
import processing.data.TableRow;

public class Player {

    WordAfterWord app;
    GameNounAfterAdjective game;

    int id;

    Scorebar scorebar;
    /**
     * Every entry's text starts with a given word plus a space, and deleteTo marks the end of that
     * prefix; the last entry is the one being typed.
     */
    ArrayList<Entry> entries;
    /**
     * Kept parallel to entries, index for index: each new entry gets a bar through addNewScorebar,
     * and drawing reads both lists with the same index.
     */
    ArrayList<Scorebar> entryScorebars;    
    /**
     * One value per submitted entry, so scores.size() equals the index of the entry still being
     * typed.
     */
    FloatList scores;

    int numZerosAnswered; // the number of times the player has gotten a zero score
    int numZeroResets; // the number of times the player has zeroed out
    int zeroedOutAt; // the index number to count scores from after zeroing out

    /**
     * Set once in the constructor from the height left below the entry start position.
     */
    int maxRowsToShow;

    PlayerColors colors;
    
    /**
     * Letters of this word must be typed in order to join; numMatched counts how many have matched
     * so far.
     */
    String stringToMatch;
    int numMatched;
    /**
     * A millis() timestamp for the ready countdown; readyTime is the countdown length in seconds.
     */
    int startReadyTime;    
    float readyYPos;
    float readyTime;

    /**
     * Set when a repeated word is submitted. While it is set, keyPress ignores input, and
     * drawEntries clears it 1250 ms after hasBeenUsedTime.
     */
    boolean hasBeenUsed;
    float hasBeenUsedTime;

    boolean disqualified;

    /**
     * Two columns per row, the given word and the entered word; it is created in type when "ready"
     * is completed.
     */
    Table playerData;

    /**
     * A player moves WAITING to STARTING or READY to PLAYING; reset sends it back to WAITING.
     */
    enum PlayerState {
        WAITING, STARTING, READY, PLAYING, DONE;
    }

    PlayerState state;

    /// init    
    Player(WordAfterWord _app, GameNounAfterAdjective _game, int _id) {

        app = _app;
        game = _game;
        id = _id;

        zeroedOutAt = 0;

        stringToMatch = "ready";
        numMatched = 0;

        hasBeenUsed = false;
        hasBeenUsedTime = 0;

        disqualified = false;
        numZeroResets = 0;
        numZerosAnswered = 0;

        // With 5 seconds, the ready arc in drawReady closes after 5000 ms.
        readyTime = 5.0F;

        float boxHeight = Constants.appHeight - (app.getEntryStartYPos() + Constants.screenPadding);
        float yPos = app.getEntryStartYPos();
        readyYPos = yPos + boxHeight/2 + Constants.winFontSize*0.8F - (Constants.screenPadding * 0.25F);
        // Must come before the scorebar is built below, because setState is what assigns colors.
        setState(PlayerState.WAITING);

        scores = new FloatList();
        NGram nGram = app.game.nGram;

        entries = new ArrayList<Entry>();
        
        /// add first entry        
        Entry entry = new Entry();

        // Example: a random word "blue" gives text "blue " and deleteTo 5, so delete can never
        // remove the given word or its space.
        entry.text = nGram.getRandomWordAt(0) + " ";
                
        entry.deleteTo = entry.text.length();
        entries.add(entry);

        float iconSpace = app.getIconWidth() * 1.6F;
        // Leaves room for numZerosToDie-1 X marks plus a small gap before the icon and main bar.
        float xCrossPos = Constants.screenPadding + app.getXWidth()*(Constants.numZerosToDie-1) + 4;
        float boxXPos = Constants.screenPadding + iconSpace + xCrossPos;
        // Main bars are stacked one row per player id, with a 2-pixel gap between rows.
        float boxYPos = (Constants.screenPadding*2	) + Constants.titleFontSize + (id * (Constants.scoreBoxHeight + 2)); 
        
        float scoreBoxWidthMax = Constants.appWidth - (Constants.screenPadding * 2) - xCrossPos - iconSpace;

        scorebar = new Scorebar(app, boxXPos, boxYPos, scoreBoxWidthMax, Constants.scoreBoxHeight, 0, Constants.blankBarColor, colors.textColor);
        
        entryScorebars = new ArrayList<Scorebar>();

        // Gives the first entry its bar, so the two lists start out in step.
        addNewScorebar();
        
        float textFontHeight = Constants.textFontSize + Constants.vTextSpace;        
        float spaceForEntries = app.height-app.getEntryStartYPos() + (textFontHeight-Constants.scoreBoxHeight+2);        
        // The cast truncates, so a partly fitting last row is not counted.
        maxRowsToShow = (int)(spaceForEntries / (Constants.scoreBoxHeight + 2));
    }
    
    /// reset
    void reset() {

        numMatched = 0;
        // Switches back to the inactive color set before updateBarColors reapplies colors to the
        // bars.
        setState(PlayerState.WAITING);
        updateBarColors();

        zeroedOutAt = 0;

        disqualified = false;
        numZeroResets = 0;
        numZerosAnswered = 0;

        float boxHeight = Constants.appHeight - (app.getEntryStartYPos() + Constants.screenPadding);
        float yPos = app.getEntryStartYPos();
        // Puts the ready letters back at their starting height before the Ani tween in type moves
        // them up again.
        readyYPos = yPos + boxHeight/2 + Constants.winFontSize * .9F;

        scores.clear();
        entries.clear();  
        scores.clear();

        NGram nGram = app.game.nGram;

        Entry entry = new Entry();
        entry.text = nGram.getRandomWordAt(0) + " ";                
        entry.deleteTo = entry.text.length();
        entries.add(entry);

        // The bar list is rebuilt to match the single fresh entry added above.
        entryScorebars.clear();
        addNewScorebar();            
        scorebar.reset();

        app.println("PLAYER " + id + " RESET");
    }
    
    /// draw
    void draw() {
        // The push and pop around the drawing keep any transform changes inside this player's
        // drawing.
        app.pushMatrix();

        drawMainScorebar();
        
        // Before play starts, the entry column shows the ready screen instead of the entry list.
        if (state == PlayerState.WAITING || state == PlayerState.STARTING || state == PlayerState.READY)
            drawReady();
        else        
            drawEntries();
        
        app.popMatrix();
    }

    /// drawMainScorebar
    void drawMainScorebar() {
        
        // This position is used only for the icon; the loop below reuses the variable for each X
        // mark.
        float xCrossPos = Constants.screenPadding + app.getXWidth()*(Constants.numZerosToDie-1) + app.sz(4);
        
        // draw icon
        app.printFAHack(false, Constants.iconFont, colors.textColor, app.LEFT, xCrossPos + Constants.screenPadding + 2, Constants.screenPadding*2 + Constants.titleFontSize + Constants.iconFontSize*1.5F + (id * (Constants.scoreBoxHeight + 2)));

        // One X per allowed zero. Example with numZerosToDie 3, one zero answered and no resets:
        // the first X is weak wrong and the other two are blank. After a reset all three start
        // weak, and each new zero turns one full wrong.
        for (int j=0; j<Constants.numZerosToDie; j++) {

            int col;
            
            app.sz(12);
            xCrossPos = Constants.screenPadding + (app.getXWidth() + app.sz(2))*j;
            
            // not yet answered with a zero
            if (numZerosAnswered <= j) {
                
                /// weak wrong color after a reset
                if (numZeroResets > 0)
                    col = Constants.xWrongColorWeak;             
                else
                    col = Constants.xBlankColor;                                
                }
            else {
                
                /// weak wrong color until the first reset, then full wrong color
                if (numZeroResets == 0)
                    col = Constants.xWrongColorWeak;
                else
                    col = Constants.wrongColor;
            }
            
            app.fill(col);
            app.printFAHack(true, Constants.xFont, col, app.LEFT, xCrossPos, Constants.screenPadding*2 + Constants.titleFontSize + Constants.xFontSize*2 + (id * (Constants.scoreBoxHeight + 2)));
        }

        scorebar.draw();                
    }
    
    /// drawEntries
    void drawEntries() {        
        // The screen is split into one column per keyboard, with padding between and around the
        // columns. Example: width 1000, padding 20 and 2 keyboards give (1000-60)/2 = 470.
        float scoreBoxWidthMax = (Constants.appWidth - Constants.screenPadding * (app.numKeyboards() + 1)) / app.numKeyboards();

        float textFontHeight = Constants.textFontSize + Constants.vTextSpace;

        float boxXPos = Constants.screenPadding + (id *( scoreBoxWidthMax + Constants.screenPadding)) + Constants.vTextSpace / 2;
        // Scrolls so that only the last maxRowsToShow entries are drawn.
        int startEntry = app.max(entries.size() - maxRowsToShow, 0);                
        
        /// bump start if winner
        if (game.winner == id && startEntry > 0) {            
            // Two more rows are skipped for the winner, leaving space for the "Winner!" line below
            // the last entry.
            startEntry += 2;
        }
        for (int i = startEntry; i < entries.size(); i++) {
            
            int iForPos = i - startEntry;

            // Bars are repositioned every frame because the scroll offset changes as entries are
            // added.
            entryScorebars.get(i).updateYPosWithIndex(iForPos);
            entryScorebars.get(i).updateXPosWithId(id);    

            // box y
            float boxYPos = app.getEntryStartYPos() + (textFontHeight-Constants.scoreBoxHeight+2) + (iForPos * (Constants.scoreBoxHeight + 2));

            /// vertically center text
            float textYPos = boxYPos + ((Constants.scoreBoxHeight - Constants.textFontSize) / 2); 
            
            // draw scorebar
            float scoreVal = Constants.maxScore*entryScorebars.get(i).barPercent;                        
            
            // Only scored entries (index below scores.size()) with a zero score get the
            // wrong-colored background.
            if (scores.size() > i && scoreVal == 0) {
                entryScorebars.get(i).blankColor = Constants.blankWrongColor;
            }
            
            entryScorebars.get(i).draw();
            
            /// check scores                        
            if (scores.size() > i) {
                // The X sits just left of the entry box, right-aligned to this x.
                float textXPos = boxXPos - Constants.vTextSpace;
                if (scoreVal == 0) {
                    /// x if score is 0
                    app.textAlign(app.RIGHT);
                    float xYPos = boxYPos + ((Constants.scoreBoxHeight - Constants.xFontSize/2) / 2);
                    app.printFAHack(true, Constants.xFont, Constants.wrongColor, app.RIGHT, textXPos, xYPos, scoreBoxWidthMax, 500);
                }
                else {                    
                    app.fill(colors.textColor);
                }
            }
            else {
                app.fill(colors.textColor);
            }
            
            app.textFont(Constants.textFont);
            app.textAlign(app.LEFT);

            app.text(entries.get(i).text, boxXPos, textYPos, scoreBoxWidthMax, 500);
            
            /// blinking _
            float wordWidth = app.textWidth(entries.get(i).text);            
            
            /// this is the last box and the game is not over
            if (scores.size() == i && !game.gameOver && !disqualified) {
                
                if (hasBeenUsed) {                    
                    /// "already used"
                    if (app.millis() % 500 > 250) {
                        app.fill(Constants.wrongColor);
                        app.textFont(Constants.textFont);
                        app.textAlign(app.LEFT);
                        app.text("already used", boxXPos + wordWidth, textYPos, scoreBoxWidthMax, 500);                                       
                    }

                    /// 1.25 seconds
                    if (app.millis()-hasBeenUsedTime > 1250) {
                        hasBeenUsed = false;
                    }
                }
                else {
                    /// blinking _
                    if (app.millis() % 1000 < 500) {
                        
                        app.textFont(Constants.textFont);
                        app.textAlign(app.LEFT);
                        app.text("_", boxXPos + wordWidth, textYPos, scoreBoxWidthMax, 500);
                    }
                }
            }            
        }
        
        float boxWidth = (Constants.appWidth - Constants.screenPadding * (app.numKeyboards() + 1)) / app.numKeyboards();
        // Places the result text just below the last visible entry row.
        float boxYPos = app.getEntryStartYPos() + (Constants.scoreBoxHeight + 2) * (entries.size() - startEntry) + (textFontHeight-Constants.scoreBoxHeight+2);
        
        /// winner
        if (game.gameOver && game.winner == id) {            
            
            app.textFont(Constants.winFont);
            app.fill(colors.textColor);                                    
            String strWin = "Winner!";
            app.textWidth(strWin);
            app.text(strWin, boxXPos, boxYPos + app.sz(6), boxWidth, 500);
        }
        /// disqualified
        if (disqualified) {            
            app.textFont(Constants.winFont);
            app.fill(Constants.wrongColor);                                                
            String strWin = "Disqualified!";
            app.textWidth(strWin);
            app.text(strWin, boxXPos, boxYPos + app.sz(6), boxWidth, 500);
        }
    }
    
    /// drawReady
    void drawReady() {
        
        float boxWidth = (Constants.appWidth - Constants.screenPadding * (app.numKeyboards() + 1)) / app.numKeyboards();
        // The height runs from the entry start position down to the bottom padding.
        float boxHeight = Constants.appHeight - (app.getEntryStartYPos() + Constants.screenPadding);
        float xPos = Constants.screenPadding + (id *( boxWidth + Constants.screenPadding));
        float yPos = app.getEntryStartYPos();
        
        app.noStroke();
        app.fill(Constants.blankBarColor);
        app.rect(xPos, yPos, boxWidth, boxHeight);
                
        // r is passed as the full width and height of the ellipse and arc, so the circle spans
        // half the column.
        float r = boxWidth/2;
        
        /// inside circle
        app.fill(Constants.whiteColor);
        app.ellipse(xPos + boxWidth/2, yPos + boxHeight/2, r, r);
        
        /// outside loading circle
        app.strokeWeight(app.sz(10));
        app.strokeCap(app.SQUARE);
        
        float arcTime;

        if (state == PlayerState.READY || state == PlayerState.STARTING) {           
            // The fraction of readyTime elapsed since startReadyTime. Example: 2500 ms of 5 s
            // gives 0.5, half a circle; past 1, a READY player switches to PLAYING.
            arcTime = ((app.millis()-startReadyTime) / (readyTime*1000));
            app.stroke(colors.barColor);
            if (arcTime > 1 && state == PlayerState.READY) {
                setState(PlayerState.PLAYING);
                updateBarColors();
            }
        }
        else {
            // A waiting player sees a full arc in the blank color.
            arcTime = 1.0F;
            app.stroke(Constants.blankBarColor);
        }
        
        app.noFill();
        app.arc(xPos + boxWidth/2, yPos + boxHeight/2, r, r, 0, arcTime*app.PI*2);
        
        app.fill(colors.barColor);
        app.textFont(Constants.textFont);
        app.textSize(Constants.winFontSize);
        
        app.textAlign(app.CENTER);
        
        String matchString;
        // Quotes are added only before the player has finished typing "ready".
        if (state == PlayerState.WAITING || state == PlayerState.STARTING) {
            app.text("type", xPos, yPos + boxHeight/2 - Constants.winFontSize*.9F, boxWidth, Constants.winFontSize*2);
            matchString = "'" + stringToMatch + "'";
        }
        else {
            matchString = stringToMatch;
        }

        // letters
        float charLen = 0;
        app.textAlign(app.LEFT);
        for (int i=0; i<matchString.length(); i++) {
            charLen = app.textWidth(matchString.substring(0, i));
            // With the quotes, index 0 is the quote and is skipped, so exactly numMatched letters
            // are lit. Example: numMatched 2 lights "r" and "e". In READY there are no quotes and
            // numMatched is 5, so every letter is lit.
            if (numMatched+1 > i && matchString.charAt(i) != '\''){
                app.fill(Constants.playerColors[id].textColor);
            }
            else
                app.fill(colors.barColor);
            // Each letter goes at the centered start of the whole string plus the width of the
            // letters before it, so the per-letter colors line up as one word.
            app.text(matchString.charAt(i), xPos + boxWidth/2 - app.textWidth(matchString)/2 + charLen, readyYPos);
        }
    }
    
    /// addNewScorebar
    void addNewScorebar() {    
        float scoreBoxWidthMax = (Constants.appWidth - Constants.screenPadding * (app.numKeyboards() + 1)) / app.numKeyboards();

        float boxXPos = Constants.screenPadding + (id *( scoreBoxWidthMax + Constants.screenPadding));
        // The starting y is set from the bar count; drawEntries repositions the bar on every frame
        // anyway.
        float boxYPos = app.getEntryStartYPos() + (Constants.scoreBoxHeight + 2) * entryScorebars.size();
        
        // The fill color is taken from the current color set; updateBarColors changes it later
        // when the state changes.
        Scorebar newScorebar = new Scorebar(app, boxXPos, boxYPos, scoreBoxWidthMax, Constants.scoreBoxHeight, 0, Constants.blankBarColor, colors.barColor);
        
        entryScorebars.add(newScorebar);
    }
    
    /// keyPress
    void keyPress(String keyString) {
        
        // Blocks every key while the "already used" warning shows, and blocks all keys for good
        // once the player is disqualified.
        if (hasBeenUsed || disqualified)
            return;
        
        // Return only submits during PLAYING; before that, players can only type the ready word.
        if (keyString.equals("Return")) {
            if (state == PlayerState.PLAYING)
                submit();
        }
        else if (keyString.equals("Back")) {
            delete();
        }
        else if (keyString.length() == 1) {
            type(keyString);
        }
    }
    
    /// type
    void type(String keyString) {
        if (state == PlayerState.WAITING || state == PlayerState.STARTING) {
            // The key is lowercased before comparing with the next expected letter; a wrong letter
            // leaves numMatched unchanged.
            if (keyString.toLowerCase().charAt(0) == stringToMatch.charAt(numMatched)) {
                numMatched ++;                
                if (numMatched == stringToMatch.length()) {

                    // If the game has not started, the player waits out the ready countdown. If
                    // the game is already PLAYING, the branch below joins at once without a
                    // countdown.
                    if (game.state == Game.GameState.WAITING || game.state == Game.GameState.STARTING) {

                        setState(PlayerState.READY);
                        updateBarColors();

                        app.println("MAKING PLAYER DATA -----------");
                        playerData = new Table();
                        playerData.addColumn();
                        playerData.addColumn();                        
                    }
                    else if (game.state == Game.GameState.PLAYING) {

                        app.println("MAKING PLAYER DATA -----------");
                        playerData = new Table();
                        playerData.addColumn();
                        playerData.addColumn();                        
                        
                        setState(PlayerState.PLAYING);
                        updateBarColors();
                    }

                    float boxHeight = Constants.appHeight - (app.getEntryStartYPos() + Constants.screenPadding);
                    float yPos = app.getEntryStartYPos();
                    float newYPos = yPos + boxHeight/2 + Constants.winFontSize*0.3F;

                    // Ani tweens the readyYPos field by name over one second, so the letters glide
                    // up after the word is complete.
                    Ani.to(this, 1.0F, "readyYPos", newYPos);
                }
            }
        }
        else if (state == PlayerState.PLAYING) {            
            // Letters always go to the end of the last entry.
            int entryNum = entries.size() - 1;            
            entries.get(entryNum).text += keyString.toLowerCase();
        }
    }

    /// saveData
    void saveData() {
        
        String path = app.sketchPath();
        String outputFolder = path + "/data/output";        
        File file = new File(outputFolder);
        
        // Saves only when the output folder exists and the table has rows. The file number is the
        // count of files already in the folder, padded to 6 digits: 12 existing files give
        // p-000012.tsv.
        if (file.isDirectory()) {        
            
            if (playerData != null && playerData.getRowCount() > 0) {
                
                String filenum = app.nf(file.list().length, 6);
                app.saveTable(playerData, outputFolder + "/p-" + filenum + ".tsv");            
                app.println("Saving data file.");
            }            
        }
        else {
            app.println("Couldn't find directory.");
        }
    }

    String[] listFileNames(String dir) {  
        // Gives the folder's file names, or null when the path is not a directory.
        File file = new File(dir);  
        if (file.isDirectory()) {  
            String names[] = file.list();  
            return names;  
        } else {  
            // If it's not a directory  
            return null;  
        }
    }
  
    /// delete
    void delete() {
        // if we haven't deleted past the scored part
        int entryNum = entries.size() - 1;
        // Stops at deleteTo, so the given word and its trailing space stay.
        if (entries.get(entryNum).text.length() > entries.get(entryNum).deleteTo) {
            entries.get(entryNum).text = entries.get(entryNum).text.substring(0, entries.get(entryNum).text.length()-1);
        }
    }
    
    /// submit
    void submit() {
        NGram nGram = app.game.nGram;
        int entryNum = entries.size() - 1;
        // Example: text "blue sky" with deleteTo 5 gives enteredWord "sky" and givenWord "blue",
        // without the space.
        String enteredWord = entries.get(entryNum).text.substring(entries.get(entryNum).deleteTo);
        String givenWord = entries.get(entryNum).text.substring(0, entries.get(entryNum).deleteTo-1);

        /// check for secrets
        int myIndex = game.players.indexOf(this);
        
        // Typed commands are checked before any scoring. Each one except restart clears the typed
        // text and records no score.
        if (enteredWord.equals("restart game")) {
            game.reset();
        }
        else if (enteredWord.equals("sound off")) {
            resetLastEntry();
            Constants.sound = false;
        }
        else if (enteredWord.equals("sound on")) {
            resetLastEntry();
            Constants.sound = true;
        }
        else if (enteredWord.equals("timer off")) {
            resetLastEntry();
            Constants.timerActive = false;
        }
        else if (enteredWord.equals("timer on")) {
            resetLastEntry();
            Constants.timerActive = true;
        }
        else if (enteredWord.equals("idle off")) {
            resetLastEntry();
            Constants.idleActive = false;
        }
        else if (enteredWord.equals("idle on")) {
            resetLastEntry();
            Constants.idleActive = true;
        }
        else if (enteredWord.equals("111")) {            
            resetLastEntry();
            game.swapPlayers(myIndex, 0);
        }
        else if (enteredWord.equals("222")) {
            resetLastEntry();
            game.swapPlayers(myIndex, 1);
        }
        else if (enteredWord.equals("333")) {
            resetLastEntry();
            game.swapPlayers(myIndex, 2);
        }
        else if (enteredWord.equals("444")) {
            resetLastEntry();
            game.swapPlayers(myIndex, 3);
        }
        else {
            
            /// if this is a repeat word
            if (game.hasBeenPlayed(enteredWord) && !enteredWord.equals("")) {                
                if (game.hasBeenPlayed(enteredWord)) {                                        
                    hasBeenUsed = true;                    
                    hasBeenUsedTime = app.millis();

                    if (Constants.sound) {
                        Audio wrongSound = new Audio(app, Constants.wrongSeq);
                        wrongSound.start();
                    }
                    
                    resetLastEntry();
                }        
                return;
            }
        
            /// add to played words
            
            if (!enteredWord.equals("")) {
                game.addToAllPlayed(enteredWord);
            }
            // The search uses the whole entry, given word included.
            String searchTerm = entries.get(entryNum).text;
            
            /// get score
            float entryScore = app.min(Constants.maxScore, nGram.getLocalNGramScoreTop(searchTerm));
            
            if (entryScore == 0) {
                numZerosAnswered ++;
            }
            
            // Appending here keeps scores.size() equal to the index of the next entry.
            scores.append(entryScore);
            int numEntries = entries.size();
            
            float finalScore = app.max(entryScore / Constants.maxScore, 0);
            entryScorebars.get(numEntries-1).animateTo(finalScore);
            app.println("TOTAL SCORE [" + id + "]: " + getTotalScore());
            
            float totalScorePercentage = app.min(1.0F, getTotalScore()/Constants.goalScore);
            scorebar.animateTo(totalScorePercentage);
            
            /// save data
            TableRow newRow = playerData.addRow();
            newRow.setString(0, givenWord);
            newRow.setString(1, enteredWord);                  

            /// if we've won                        
            if (getTotalScore() >= Constants.goalScore) {
                
                game.gameOver();                
                game.setWinner(id);
            }
            else {
                
                /// if we've zeroed out
                if (numZerosAnswered >= Constants.numZerosToDie) {
                
                    if (Constants.sound) {
                        Audio loseSound = new Audio(app, Constants.loseSeqs[id]);
                        loseSound.start();
                    }
                    
                    scorebar.animateTo(0);
                    // getTotalScore starts at this index, so only scores after this entry count.
                    zeroedOutAt = numEntries;
                    
                    numZeroResets ++;
                    
                    if (numZeroResets == 2) {
                        disqualified = true;
                        game.disqualified(id);
                    }
                    else {
                        numZerosAnswered = 0;
                    }
                }
                
                /// make new entry
                if (!disqualified) {
                
                    // The next given word comes from the n-gram source, which is passed the
                    // current entry count.
                    String randomWord = nGram.makeNewRandomIfNeeded(numEntries);
                    
                    Entry entry = new Entry();
                    entry.text = randomWord + " ";
                    entry.deleteTo = entry.text.length();
                    entries.add(entry);                    
                    addNewScorebar();
                }
                                
                // A nonzero score plays this player's correct sound; a zero plays the shared wrong
                // sound.
                if (Constants.sound) {
                    if (entryScore != 0) {
                        Audio correctSound = new Audio(app, Constants.correctSeqs[id]);
                        correctSound.start();
                    }
                    else {
                        Audio wrongSound = new Audio(app, Constants.wrongSeq);
                        wrongSound.start();
                    }
                }
            }
        }
    }
    
    /// resetLastEntry
    void resetLastEntry() {
        int entryNum = entries.size() - 1;
        // Trims the entry back to its given word and space, dropping whatever was typed.
        entries.get(entryNum).text = entries.get(entryNum).text.substring(0, entries.get(entryNum).deleteTo);
    }
    
    /// drawScorebar
    void drawScorebar() {        
    }

    float getTotalScore() {
        float totalScore = 0;
        
        // Adds only scores from zeroedOutAt on. Example: scores [5,0,0,0,4] with zeroedOutAt 4
        // gives 4.
        for (int i=zeroedOutAt; i<scores.size(); i++) {
            totalScore += scores.get(i);
        }
        
        return app.max(totalScore, 0);
    }

    void setState(PlayerState newState) {
        
        state = newState;
        
        if (state == PlayerState.READY) {

            // Only the first player to reach READY sets the countdown start; players who ready up
            // while the game is STARTING leave startReadyTime as it was.
            if (game.state != Game.GameState.STARTING) {
                /// first player to start
                startReadyTime = app.millis();
            }
            
            game.setState(Game.GameState.STARTING);
        }
        else if (state == PlayerState.PLAYING) {

            // Tells the game which player has started, and moves the game to PLAYING if it is not
            // there already.
            game.playerStart(id);
            
            if (game.state != Game.GameState.PLAYING) {
                game.setState(Game.GameState.PLAYING);
            }
        }
        
        // Inactive colors are used until the player reaches READY or PLAYING.
        if (state == PlayerState.WAITING || state == PlayerState.STARTING) {
            colors = Constants.inActivePlayerColors;
        }
        else {
            colors = Constants.playerColors[id];
        }        
    }

    /// recolor the scorebars to match the player's current state
    void updateBarColors() {                
        scorebar.fillColor = colors.textColor;
        for (int i=0; i<entries.size(); i++) {
            // Loops over entries.size() but reads entryScorebars, so it depends on the two lists
            // staying parallel. During PLAYING, bars still in the inactive bar color get this
            // player's bar color; in other states, bars in the text color are changed to the
            // current bar color.
            if (state == PlayerState.PLAYING && entryScorebars.get(i).fillColor == Constants.inActivePlayerColors.barColor) {                
                entryScorebars.get(i).fillColor = colors.barColor;
                app.println("---------- changing bar color");                
            }
            else if (state != PlayerState.PLAYING && 
                     entryScorebars.get(i).fillColor == colors.textColor) {
                
                entryScorebars.get(i).fillColor = colors.barColor;
            }
        }
    }
}
