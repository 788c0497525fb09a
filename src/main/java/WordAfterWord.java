import de.looksgood.ani.Ani;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.EventQueue;
import net.java.games.input.Keyboard;
import net.java.games.input.RawInputEnvironmentPlugin;

import processing.awt.PSurfaceAWT;
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PShape;
import processing.core.PSurface;

public class WordAfterWord extends PApplet {
	// define our variables
	Game game; // the game object

	List<Keyboard> allKeyboards; // all connected keyboard objects
	
	List<Keyboard> keyboards; // confirmed keyboard objects

	String keyboardsFound; // status text about the keyboards found

	int keyboardError; // set if we have an error

	PShape[] bars; // user bars reference
	
	int keyboardCount; // # of keyboards found, start naming array at 1 to make things easier
	
	int prevKeyboardCount;

	int numBars;

	int removeKeyboard; // if a keyboard needs to be removed

	int removedKeyboards; // # of keyboards removed

	boolean gameHasBeenInit;

	boolean keyboardsConfirmed;

	// scale a size given for a 1440 pixel wide display to the current display
	public int sz(float x) {
		// Scales from a 1440-pixel reference width, truncating toward zero; on a 2880-wide display
		// sz(5) gives 10, and sz(1) gives 2.
		return (int)(displayWidth * x / 1440);
	}

	public static void main(String[] args) {
		PApplet.main(new String[] {
			WordAfterWord.class.getName()
		});
	}

	// window size is set here; fullscreen replaces it when enabled
	public void settings() {
		size(
			1024,
			768
		);
		int d = displayDensity();
		println("displayDensity: ", d);
		// Processing only accepts pixelDensity, size and fullScreen inside settings().
		pixelDensity(d);
		println("screen.width:", displayWidth);
		println("screen.height:", displayHeight);

		if (Constants.fullscreen) {
			fullScreen();
		}
	}

	public void setup() {
		// white background
		background(255);
		
		frameRate(30);

		// start the Constants.init
		Constants.init(this, displayWidth, displayHeight);

		//Create data fields

		game = new GameNounAfterAdjective(this);

		// load data
		game.loadData();

		// attempt to connect early as possible. We need to keep it open, or the Event array is lost.
		setupKeyboards();

		keyboardCount = 0;

		// set keyboard to remove
		removeKeyboard = -1;

		// number of removed keyboards
		removedKeyboards = 0;

		gameHasBeenInit = false;
		
		keyboardsConfirmed = false;


		// Fixed at four slots; numBars is capped at 4, so the loading loop never overruns.
		bars = new PShape[4];

		// number of bars based on # of keyboards, max 4
		numBars = min(numAllKeyboards(), 4);

		for(int i = 0; i < numBars; i++) {
			// Loads bar-0.svg up to bar-3.svg at most.
			String barName = "bar-" + str(i) + ".svg";
			bars[i] = loadShape(barName);
		}

		Ani.init(this);

		// keep the window from closing the game; Escape ends it
		removeExitEvent(getSurface());
		
		if(Constants.noCursor) {
			noCursor();
		}
	}

	public void draw() {
		background(255);

		// bar control: the scale from a 1440 pixel wide display, unrounded so narrow displays keep their bars
		float barSize = displayWidth / 1440f;

		// run the game once it has loaded, there is no error and the keyboards are confirmed
		if(game.hasLoaded() && keyboardError == 0 && keyboardsConfirmed) {
			// load the init
			if(!gameHasBeenInit) {
				// init() runs only on the first frame where all start conditions hold.
				game.init();
				gameHasBeenInit = true;
			}

			// game draw loop
			game.draw();

			// set user bars
			for(int i = 0; i < numBars; i++) {
				// Bars are anchored to the top-right corner and scaled with the display width.
				shape(bars[i], width - bars[i].width * barSize, 0, bars[i].width * barSize, bars[i].height * barSize);
			}
		} else { // still waiting for keyboards
			// font
			textFont(Constants.textFont);

			textAlign(CENTER, CENTER);

			fill(Constants.titleColor);

			text("Please press <space> on each keyboard you have connected.", width/2, height/2 - 20);

			// set user bars
			for(int i = 0; i < numBars; i++) {
				float barWidth = bars[i].width * barSize;
				float barHeight = bars[i].height * barSize;
				shape(bars[i], width - barWidth, 0, barWidth, barHeight);
			}

			// Rebuilt every frame so the count stays current while keyboards are confirmed.
			keyboardsFound = str(keyboardCount) + " keyboards found.";

			if(keyboardCount > Constants.maxKeyboards) {
				keyboardsFound = str(keyboardCount) + " keyboards found. This game has a max of 4. Press a key on the keyboards you don't want to use.";
			}

			// say what keyboards we found
			textFont(Constants.timeFont);
			fill(-9532772);
			text(keyboardsFound, width/2, height/2 + sz(5));

			if(keyboardCount > 0) {
				String enterToConfirm = "Press <enter> on any keyboard to start.";
				textFont(Constants.scoreFont);
				fill(-5916732);
				text(enterToConfirm, width/2, height/2 + sz(69));
				float confirmWidth = textWidth(enterToConfirm);
				stroke(-3024160);
				line(width/2 - confirmWidth/2 - 10, height/2 + sz(50), width/2 + confirmWidth/2 + 10, height/2 + sz(50));
				line(width/2 - confirmWidth/2 - 10, height/2 + sz(90), width/2 + confirmWidth/2 + 10, height/2 + sz(90));
				noStroke();
			}
			
			confirmKeyboards();
		}

		// handle key events of the confirmed keyboards

		processKeyboards();
	}

	public void keyPressed() {
		if(game.hasLoaded()) {
			// Escape only quits once the game has loaded.
			if(key == ESC) {
				println("ESC");
				exit();
			}
		}
	}

	public void dataLoaded() {

	}

	public void setupKeyboards() {
		keyboardError = 0;

		println("PRE SETUP");

		//Create RawInputEnvironmentPlugin
		new RawInputEnvironmentPlugin();

		keyboards = new ArrayList<Keyboard>();
		allKeyboards = new ArrayList<Keyboard>();

		//Get Controllers from Default Controller Environment
		for (Controller controller: ControllerEnvironment.getDefaultEnvironment().getControllers())
		{
			//Find all available keyboards
			if (controller.getType() == Controller.Type.KEYBOARD) {

				System.out.println(controller.getName() + " | " + controller.getType());

				//Add keyboard To available keyboards list
				Keyboard keyboard = (Keyboard)controller;
				allKeyboards.add(keyboard);
			}
		}

		if (allKeyboards.size() < 5) {
			keyboardsFound = str(keyboards.size()) + " keyboards found";
		} else {
			keyboardsFound = "More than five keyboards connected. This game only supports four or less.";
		}
	}

	public void confirmKeyboards() {
		
		for(Keyboard keyboard : allKeyboards) {
			
			// poll() is what fills the event queue; without it no new presses would be read.
			keyboard.poll();
			// the id passed on is the keyboard's position in keyboards, -1 while it isn't confirmed
			if(confirmKeyboard(keyboard, keyboards.indexOf(keyboard))) {
				
				// add the keyboard to list
				if(!keyboards.contains(keyboard)) {
					keyboards.add(keyboard);
					// contains() keeps a keyboard that presses space again from being counted
					// twice.
					keyboardCount++;
					if(keyboardCount > Constants.maxKeyboards) {
						keyboardError = 1;
					}
					
					// the new keyboard plays its own player's sequence; one past the maximum plays the last
					Audio correctSound = new Audio(this, Constants.correctSeqs[min(keyboardCount, Constants.maxKeyboards) - 1]);
					correctSound.start();
					
				}
			}

		}
	}

	public boolean confirmKeyboard(Keyboard keyboard, int id) {

		boolean confirmedKeyboard = false;
		
		// collect Events from the keyboard
		EventQueue queue = keyboard.getEventQueue();
		// One Event object is reused; getNextEvent overwrites it on each call.
		Event event = new Event();
		while(queue.getNextEvent(event)) {
			Component comp = event.getComponent();
			// Process key
			// 1 for down 0 for up
			if(event.getValue() == 1.0f) {
				if(keyboardError == 0) {
					if("Return".equals(comp.getName())) {
						// Enter from any keyboard confirms, even one that has not pressed space.
						keyboardsConfirmed = true;
					}
					
					if(" ".equals(comp.getName())) {
						confirmedKeyboard = true;
					}
					
					if("Escape".equals(comp.getName())) {
						exit();
					}
					
				} else {
					// Only one removal slot exists, so if several keyboards press during an error,
					// the last one processed this frame wins.
					removeKeyboard = id;
					removedKeyboards++;
				}
			}

		}
		
		return confirmedKeyboard;

	}


	public void processKeyboards() {

		// ct is the position in keyboards, so the game sees player ids 0, 1, 2 in confirmation
		// order.
		int ct = 0;

		//Loop Through found keyboards
		for (Keyboard keyboard : keyboards)
		{
			keyboard.poll();
			processKeyboard(keyboard, ct);
			ct++;
		}

		// Removal waits until the loop ends, because removing from keyboards inside the for-each
		// would throw ConcurrentModificationException.
		if(removeKeyboard != -1) {
			// attempt to remove this keyboard from list
			keyboards.remove(removeKeyboard);
			keyboardCount = numKeyboards();
			removeKeyboard = -1;
			// The error only clears once the confirmed count is back within the maximum.
			if(numKeyboards() <= Constants.maxKeyboards) {
				keyboardError = 0;
			}
		}
	}


	public void processKeyboard(Keyboard keyboard, int id)
	{
		// only handle keys once the game has loaded or while there is a keyboard error
		if(game.hasLoaded() || keyboardError != 0) {

			//Collect Events from the keyboard
			EventQueue queue = keyboard.getEventQueue();

			Event event = new Event();


			while(queue.getNextEvent(event)) {
				Component comp = event.getComponent();

				// Process key
				// 1 for down 0 for up
				if(event.getValue() == 1.0f) {
					if(keyboardError == 0) {
						game.manyKeyPressed(id, comp.getName());

						if("Escape".equals(comp.getName())) {
							exit();
						}

					} else {
						removeKeyboard = id;
						removedKeyboards++;
					}
				}
			}
		}
	}

	// draws the x glyph (\uf057) or the icon glyph (\uf007)
	public void printFAHack(boolean isX, PFont font, int col, int align, float x, float y) {
		textFont(font);
		textAlign(align);
		fill(col);
		if(isX) {
			text("\uf057", x, y);
		} else {
			text("\uf007", x, y);
		}
	}

	public void printFAHack(boolean isX, PFont font, int col, int align, float x, float y, float w, float h) {
		textFont(font);
		textAlign(align);
		fill(col);
		if(isX) {
			text("\uf057", x, y, w, h);
		} else {
			text("\uf007", x, y, w, h);
		}
	}

	public float getXWidth() {
		textFont(Constants.xFont);
		String xSymbol = "\uf057";
		return textWidth(xSymbol);
	}

	public float getIconWidth() {
		textFont(Constants.iconFont);
		String iSymbol = "\uf007";
		return textWidth(iSymbol);
	}

	public float getEntryStartYPos() {
		// startY padding + title font size
		return (Constants.screenPadding * 4.2F) + Constants.titleFontSize
			// + score box height * num of keyboards
			+ (Constants.scoreBoxHeight + 2) * numKeyboards();
	}
	
	public int numKeyboards() {
		return keyboards.size();
	}
	
	public int numAllKeyboards() {
		return allKeyboards.size();
	}

	// hack to remove processing's default window listeners
	public final static void removeExitEvent(final PSurface surf) {
		// This cast only works with the default AWT renderer; other renderers throw
		// ClassCastException.
		final Window win = ((PSurfaceAWT.SmoothCanvas)surf.getNative()).getFrame();

		final WindowListener[] listeners = win.getWindowListeners();
		for (final WindowListener listener : listeners) {
			win.removeWindowListener(listener);
		}
	}
}
