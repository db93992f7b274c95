/*
 * Spawns pooled game elements in timed waves whose size and mix grow with a difficulty level. The
 * constructor preallocates a fixed pool for each of eleven element types. init must then run to
 * check textures, find the player node and reset both timers and the static on-screen count. Each
 * update checks two timers: one triggers createElements, which builds a mono or double wave for
 * the current level and fills any shortfall one element at a time from a fallback list; the other,
 * created with CHANGE_LEVEL_STEP, raises the level each time it fires, stopping at RANDOM_LEVEL.
 * searchFreeElements does the placing, scanning the chosen pool for free entries, positioning them
 * and appending them to the shared element list.
 */
package alretra.eocean.paid.ingame;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.eocean.paid.ingame.elements.Element;
import alretra.eocean.paid.ingame.elements.ElementType1;
import alretra.eocean.paid.ingame.elements.ElementType10;
import alretra.eocean.paid.ingame.elements.ElementType11;
import alretra.eocean.paid.ingame.elements.ElementType2;
import alretra.eocean.paid.ingame.elements.ElementType3;
import alretra.eocean.paid.ingame.elements.ElementType4;
import alretra.eocean.paid.ingame.elements.ElementType5;
import alretra.eocean.paid.ingame.elements.ElementType6;
import alretra.eocean.paid.ingame.elements.ElementType7;
import alretra.eocean.paid.ingame.elements.ElementType8;
import alretra.eocean.paid.ingame.elements.ElementType9;

import java.util.ArrayList;
import java.util.Random;

public class ElementsGenerator {
	
	/**
	 * Hard cap on spawned elements, compared with == before every placement in searchFreeElements,
	 * so the count stops at 25 rather than passing it.
	 */
	static final int MAX_ELEMENTS_ONSCREEN = 25;
	/**
	 * Static, so it is shared by every generator instance. Within this class it is zeroed by init
	 * and raised by one for each element placed.
	 */
	public static int elementsOnScreen;
	
	/**
	 * Time-to-live given to actionTimer after each wave at the matching level, so higher levels
	 * spawn waves more often: it drops from 3200 at level 0 to 1600 at level 9.
	 */
	static final int WAITING_TIME_LV_0 = 3200;
	static final int WAITING_TIME_LV_1 = 3000;
	static final int WAITING_TIME_LV_2 = 2800;
	static final int WAITING_TIME_LV_3 = 2600;
	static final int WAITING_TIME_LV_4 = 2400;
	static final int WAITING_TIME_LV_5 = 2200;
	static final int WAITING_TIME_LV_6 = 2000;
	static final int WAITING_TIME_LV_7 = 1800;
	static final int WAITING_TIME_LV_8 = 1700;
	static final int WAITING_TIME_LV_9 = 1600;
	
	/**
	 * Time-to-live of changeLevelTimer; each time that timer fires, update advances
	 * generatorProgressState by one.
	 */
	static final int CHANGE_LEVEL_STEP = 20000;
	
	/**
	 * Values of genType in createElements, which picks mono or double with equal odds.
	 */
	static final int MONO_GENERATION = 11;
	static final int DOUBLE_GENERATION = 12;
	static final int RANDOM_GENERATION = 13;
	
	/**
	 * Pool ids (1 to 11, the cases of searchFreeElements) that a mono wave draws from: one id is
	 * picked and asked for the whole wave count.
	 */
	static final int[] MONO_GEN_0 = {1};
	static final int[] MONO_GEN_1 = {1,3};
	static final int[] MONO_GEN_2 = {1,3};
	static final int[] MONO_GEN_3 = {3,6};
	static final int[] MONO_GEN_4 = {3,6};
	static final int[] MONO_GEN_5 = {3,4};
	static final int[] MONO_GEN_6 = {3,4};
	static final int[] MONO_GEN_7 = {3,4,7};
	static final int[] MONO_GEN_8 = {4,5,7};
	static final int[] MONO_GEN_9 = {4,5,7,10,11};
	
	/**
	 * Pool ids for a double wave: two ids are drawn independently, so both can be the same id, and
	 * the wave count is split between them.
	 */
	static final int[] DOUBLE_GEN_0 = {1};
	static final int[] DOUBLE_GEN_1 = {1,3};
	static final int[] DOUBLE_GEN_2 = {3,6};
	static final int[] DOUBLE_GEN_3 = {1,3,6};
	static final int[] DOUBLE_GEN_4 = {1,3,6,8};
	static final int[] DOUBLE_GEN_5 = {3,4,6,8};
	static final int[] DOUBLE_GEN_6 = {3,4,5,6,8};
	static final int[] DOUBLE_GEN_7 = {4,5,6,7,11};
	static final int[] DOUBLE_GEN_8 = {3,4,5,7,10,11};
	static final int[] DOUBLE_GEN_9 = {1,2,3,4,5,6,7,8,9,10,11};	
	
	/**
	 * Fallback pool ids: after the main request, each missing element gets its own random id from
	 * the level's list here.
	 */
	static final int[] RANDOM_GEN_0 = {3,8};
	static final int[] RANDOM_GEN_1 = {2,8};
	static final int[] RANDOM_GEN_2 = {2,8,10};
	static final int[] RANDOM_GEN_3 = {2,8,9,10};
	static final int[] RANDOM_GEN_4 = {2,9,10};
	static final int[] RANDOM_GEN_5 = {2,5,7,9,10};
	static final int[] RANDOM_GEN_6 = {2,9,10,11};
	static final int[] RANDOM_GEN_7 = {2,9,10};
	static final int[] RANDOM_GEN_8 = {1,2,3,4,5,6,7,8,9,10,11};
	static final int[] RANDOM_GEN_9 = {1,2,3,4,5,6,7,8,9,10,11};
	
	/**
	 * Level 0 reserves one element from each id in PREFERENCE_LIST_0 before building its wave, and
	 * takes those placed off the wave count.
	 */
	static final int[] PREFERENCE_LIST_0 = {1};
	static final int[] PREFERENCE_LIST_1 = {3};
	static final int[] PREFERENCE_LIST_2 = {3};
	static final int[] PREFERENCE_LIST_3 = {6,8};
	static final int[] PREFERENCE_LIST_4 = {8,10};
	static final int[] PREFERENCE_LIST_5 = {4,10};
	static final int[] PREFERENCE_LIST_6 = {3,4};
	static final int[] PREFERENCE_LIST_7 = {2};
	static final int[] PREFERENCE_LIST_8 = {2,7};
	static final int[] PREFERENCE_LIST_9 = {2,11};
	
	/**
	 * These are the values generatorProgressState takes and the case labels in createElements.
	 */
	static final int LEVEL_0 = 0;
	static final int LEVEL_1 = 1;
	static final int LEVEL_2 = 2;
	static final int LEVEL_3 = 3;
	static final int LEVEL_4 = 4;
	static final int LEVEL_5 = 5;
	static final int LEVEL_6 = 6;
	static final int LEVEL_7 = 7;
	static final int LEVEL_8 = 8;
	static final int LEVEL_9 = 9;
	static final int RANDOM_LEVEL = 10;
	
	/**
	 * Index of the current level recipe in createElements, from LEVEL_0 to RANDOM_LEVEL; update
	 * never raises it past RANDOM_LEVEL.
	 */
	private int generatorProgressState; 
	/**
	 * The list passed in by the caller; searchFreeElements appends each placed element to it.
	 */
	private ArrayList<Element> elements;
	
	/**
	 * Set only in init by a scene-graph lookup; pool ids 2 and 9 read its position, so init must
	 * run before any wave that can draw those ids.
	 */
	private Node playerNode;
	/**
	 * Handed to the constructor of every pooled element.
	 */
	private Node elementsNode; // parent node
	
	/**
	 * Its time-to-live is rewritten by each wave to the current level's waiting time.
	 */
	private Timer actionTimer;  // control the spawn of the elements
	private Timer changeLevelTimer; // control the next level of difficulty
	
	/**
	 * Drives every choice here: mono or double, which pool ids, the RANDOM_LEVEL recipe, and spawn
	 * coordinates.
	 */
	private Random random;
	
	/**
	 * One fixed-size pool per pool id; searchFreeElements takes entries whose isFree flag is set
	 * instead of creating elements during play.
	 */
	private ElementType1[] et1Pool ;
	private ElementType2[] et2Pool ;
	private ElementType3[] et3Pool ;
	private ElementType4[] et4Pool ;
	private ElementType5[] et5Pool ;
	private ElementType6[] et6Pool ;
	private ElementType7[] et7Pool ;
	private ElementType8[] et8Pool ;
	private ElementType9[] et9Pool ;
	private ElementType10[] et10Pool ;
	private ElementType11[] et11Pool ;
	
	/**
	 * The same two arrays are rewritten before each init call in searchFreeElements; only indexes
	 * 0 and 1 are ever written, so the third coordinate stays 0.
	 */
	private float[] startPos;
	private float[] endPos;
	
	/**
	 * Builds both timers and fills every pool up front; nothing is spawned until init and update
	 * run.
	 */
	public ElementsGenerator(ArrayList<Element> elementList, Node parentNode) {
		this.elements = elementList;
		this.elementsNode = parentNode;
		
		// Starts with time-to-live 0, which update checks for to detect the first firing.
		actionTimer = TimerManager.createTimer("actionTimer", 0);
		changeLevelTimer = TimerManager.createTimer("changeLevelTimer", CHANGE_LEVEL_STEP);
		random = new Random();
		
		// Pool sizes: eight pools hold 10 entries, et6 holds 7, et11 holds 5 and et9 holds a
		// single element, which caps how many of each type can be out at once.
		et1Pool = new ElementType1[10];
		et2Pool = new ElementType2[10];
		et3Pool = new ElementType3[10];
		et4Pool = new ElementType4[10];
		et5Pool = new ElementType5[10];
		et6Pool = new ElementType6[7];
		et7Pool = new ElementType7[10];
		et8Pool = new ElementType8[10];
		et9Pool = new ElementType9[1];
		et10Pool = new ElementType10[10];
		et11Pool = new ElementType11[5];
		
		int i = 0;
		
		// Bounded by et1Pool.length but fills eight pools by the same index, so those eight must
		// all keep length 10; changing one size alone would throw or leave null entries.
		for( i = 0; i < et1Pool.length; i++){
			et1Pool[i] = new ElementType1(elementsNode);			
			et2Pool[i] = new ElementType2(elementsNode);						
			et3Pool[i] = new ElementType3(elementsNode);						
			
			// The 10 et4 elements, all unique
			switch (i) {
				// Each et4 gets fixed points instead of random ones: the first and third arrays
				// mirror each other across x = 0, the second sits on x = 0, cases 0 to 4 use y = 9
				// at the ends and cases 5 to 9 use y = -9.
				case 0:			
					et4Pool[i] = new ElementType4( elementsNode, 
						   		   new float[]{2,9,0}, 
						   		   new float[]{0,-5,0},
						   		   new float[]{-2,9,0},
						   		   -1 );
					break;			
				case 1:			
					et4Pool[i] = new ElementType4( elementsNode, 
			   		   new float[]{2,9,0}, 
			   		   new float[]{0,0,0},
			   		   new float[]{-2,9,0},
			   		   -1 );
					break;
				case 2:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{4,9,0}, 
							   new float[]{0,-5,0},
							   new float[]{-4,9,0},
							   -1 );					
					break;		
				case 3:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{4,9,0}, 
							   new float[]{0,0,0},
							   new float[]{-4,9,0},
							   -1 );					
					break;
				case 4:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{5,9,0}, 
							   new float[]{0,4,0},
							   new float[]{-5,9,0},
							   -1 );					
					break;
				case 5:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{-4,-9,0}, 
							   new float[]{0,4,0},
							   new float[]{4,-9,0},
							   -1 );					
					break;
				case 6:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{-4,-9,0}, 
							   new float[]{0,0,0},
							   new float[]{4,-9,0},
							   -1 );					
					break;		
				case 7:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{-5,-9,0}, 
							   new float[]{0,4,0},
							   new float[]{5,-9,0},
							   -1 );					
					break;
				case 8:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{-5,-9,0}, 
							   new float[]{0,0,0},
							   new float[]{5,-9,0},
							   -1 );					
					break;
				case 9:					
					et4Pool[i] = new ElementType4( elementsNode, 
							   new float[]{-6,-9,0}, 
							   new float[]{0,7,0},
							   new float[]{6,-9,0},
							   -1 );					
					break;			
			}
			
			
			// The remaining pools that share length 10 are filled after et4 so one loop covers
			// them all.
			et5Pool[i] = new ElementType5(elementsNode);
			et7Pool[i] = new ElementType7(elementsNode);
			et8Pool[i] = new ElementType8(elementsNode);
			et10Pool[i] = new ElementType10(elementsNode);
			
		}
		
		// et6, et9 and et11 have their own sizes, so each gets its own loop.
		for(i = 0; i < et6Pool.length; i++){
			et6Pool[i] = new ElementType6(elementsNode);
		}
		
		for(i = 0; i < et9Pool.length; i++){
			et9Pool[i] = new ElementType9(elementsNode);
		}
		
		for(i = 0; i < et11Pool.length; i++){
			et11Pool[i] = new ElementType11(elementsNode);
		}
		
		// Scratch buffers for searchFreeElements; the third component is set to 0 here and never
		// written again.
		startPos = new float[]{0,0,0};
		endPos = new float[]{0,0,0};
		
	}
	
	
	/**
	 * Prepares a new run: calls checkTex on every pooled element, finds the player node, returns
	 * the level to LEVEL_0 and rearms both timers. Calling it again restarts the difficulty
	 * progression from the start.
	 */
	public void init(){
	
		// Reuses the constructor's shared index, so it relies on the same eight pools having
		// length 10.
		for (int i=0; i < et1Pool.length; i++) {
			et1Pool[i].checkTex();
			et2Pool[i].checkTex();
			et3Pool[i].checkTex();
			et4Pool[i].checkTex();
			et5Pool[i].checkTex();
			et7Pool[i].checkTex();
			et8Pool[i].checkTex();
			et10Pool[i].checkTex();
		}
		
		for(int i = 0; i < et6Pool.length; i++){
			et6Pool[i].checkTex();
		}

		for(int i = 0; i < et9Pool.length; i++){
			et9Pool[i].checkTex();
		}
		
		for(int i = 0; i < et11Pool.length; i++){
			et11Pool[i].checkTex();
		}
		
		// Looked up by name here rather than in the constructor; searchFreeElements reads its
		// position for pool ids 2 and 9.
		playerNode = SceneGraph.findNode("playerNode");
		
		
		// Restart timers and set the actionTimer to generate the first element immediately
		generatorProgressState = LEVEL_0;
		changeLevelTimer.reset();
		actionTimer.reset();
		actionTimer.setTimeToLive(0);
		
		// Zeroed here because the count is static and would otherwise carry over from an earlier
		// run.
		elementsOnScreen = 0;
		
	}
	
	
	/**
	 * Advances the two timers: the spawn timer triggers a wave and the level timer raises the
	 * difficulty.
	 */
	public void update(){		

		if(actionTimer.updateTimer()){
			// A time-to-live of 0 only exists before the first wave, as set by init; it is given
			// the level-0 wait, then createElements resets the timer and sets the wait for
			// whatever level it is running.
			if(actionTimer.getTimeToLive() == 0){
				actionTimer.setTimeToLive(WAITING_TIME_LV_0);
			}
			createElements();
			
		}
		
		// The level step is checked after spawning, so a wave fired on the same update still uses
		// the old level.
		if(changeLevelTimer.updateTimer()){
			
			// The state stops at RANDOM_LEVEL, but StageHandler.currentLevel keeps counting past
			// it.
			if(generatorProgressState != RANDOM_LEVEL){
				generatorProgressState++;
			}
			StageHandler.currentLevel++;
		}
		
	}
	
	/**
	 * Builds one wave: picks mono or double, then runs the recipe for generatorProgressState. A
	 * mono wave asks one pool id for the whole count; a double wave splits it between two ids. If
	 * fewer are placed and the cap is not hit, up to the remaining count of single requests go to
	 * random fallback ids. Pools that are exhausted add nothing, so a wave can come out smaller
	 * than its count.
	 */
	public void createElements(){
		
		int genType;
		
		// nextInt(2) returns 0 or 1, so mono and double each get half the waves.
		if(random.nextInt(2) == 0)
			genType = MONO_GENERATION;
		else
			genType = DOUBLE_GENERATION;
			
		switch(generatorProgressState){
			case LEVEL_0:
				
				// The timer is rearmed before any spawning because the early breaks below leave
				// the switch and would skip anything placed after them.
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_0);		
				// toFind and i are declared inside this case but share the whole switch block's
				// scope, so later cases only assign them; moving these declarations into another
				// case breaks compilation.
				int toFind = 3;
							
				int i = 0;				
				// With PREFERENCE_LIST_0 = {1}, one type-1 element is requested first; if it is
				// placed, toFind drops from 3 to 2.
				for(i = 0; i < PREFERENCE_LIST_0.length; i++)
					toFind -= searchFreeElements(PREFERENCE_LIST_0[i], 1);
				
				if(genType == MONO_GENERATION){
					
					// MONO_GEN_0 holds one id, so the draw always returns 1.
					int listId = MONO_GEN_0[random.nextInt(MONO_GEN_0.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					// This break leaves the switch, not a loop, so a full wave or a full screen
					// skips the fallback loop entirely.
					if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					// Example: with toFind 2 and only 1 placed, the fallback loop makes at most 1
					// single-element request.
					toFind -= elementAdded;
					elementAdded = 0;
					
					// Each pass makes one request from a freshly drawn id; a failed request still
					// uses up a pass, so the loop runs at most toFind times.
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_0[random.nextInt(RANDOM_GEN_0.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // DOUBLE GENERATION
										
					// Both draws come from a one-entry list, so each is always id 1.
					int listId1 = DOUBLE_GEN_0[random.nextInt(DOUBLE_GEN_0.length)];
					int listId2 = DOUBLE_GEN_0[random.nextInt(DOUBLE_GEN_0.length)];
					
					// Integer division puts the odd element in the second half: toFind 3 splits 1
					// and 2, toFind 2 splits 1 and 1.
					int toFind1 = toFind / 2;
					int toFind2 = toFind - toFind1;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					// Same fallback as the mono branch, drawing ids from RANDOM_GEN_0.
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_0[random.nextInt(RANDOM_GEN_0.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
			case LEVEL_1:
				
				// From this level up no preference list is consulted, so the whole count goes to
				// the mono or double request.
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_1);	
				// Level 1 asks for 4 elements per wave and waits WAITING_TIME_LV_1 between waves.
				toFind = 4;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_1[random.nextInt(MONO_GEN_1.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_1[random.nextInt(RANDOM_GEN_1.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // DOUBLE GENERATION
										
					int listId1 = DOUBLE_GEN_1[random.nextInt(DOUBLE_GEN_1.length)];
					int listId2 = DOUBLE_GEN_1[random.nextInt(DOUBLE_GEN_1.length)];
					
					int toFind1 = toFind / 2;
					// For toFind 4 this gives 2, equal to toFind1, so the halves add up to 4.
					int toFind2 = toFind - 2;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_1[random.nextInt(RANDOM_GEN_1.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
			case LEVEL_2:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_2);	
				// Level 2 asks for 5 elements per wave.
				toFind = 5;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_2[random.nextInt(MONO_GEN_2.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_2[random.nextInt(RANDOM_GEN_2.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION
										
					int listId1 = DOUBLE_GEN_2[random.nextInt(DOUBLE_GEN_2.length)];
					int listId2 = DOUBLE_GEN_2[random.nextInt(DOUBLE_GEN_2.length)];
					
					int toFind1 = toFind / 2;
					// 5 - 2 = 3 and 5 / 2 = 2, so the two halves add up to the full 5.
					int toFind2 = toFind - 2;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_2[random.nextInt(RANDOM_GEN_2.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
			case LEVEL_3:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_3);	
				// Level 3 asks for 6 elements per wave.
				toFind = 6;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_3[random.nextInt(MONO_GEN_3.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_3[random.nextInt(RANDOM_GEN_3.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION
										
					int listId1 = DOUBLE_GEN_3[random.nextInt(DOUBLE_GEN_3.length)];
					int listId2 = DOUBLE_GEN_3[random.nextInt(DOUBLE_GEN_3.length)];
					
					int toFind1 = toFind / 2;
					// 6 / 2 = 3 and 6 - 3 = 3, an even split.
					int toFind2 = toFind - 3;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_3[random.nextInt(RANDOM_GEN_3.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
				
			case LEVEL_4:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_4);	
				// Level 4 asks for 7 elements per wave.
				toFind = 7;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_4[random.nextInt(MONO_GEN_4.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_4[random.nextInt(RANDOM_GEN_4.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION	
										
					int listId1 = DOUBLE_GEN_4[random.nextInt(DOUBLE_GEN_4.length)];
					int listId2 = DOUBLE_GEN_4[random.nextInt(DOUBLE_GEN_4.length)];
					
					int toFind1 = toFind / 2;
					// 7 / 2 = 3 and 7 - 3 = 4, so the second id gets the odd element.
					int toFind2 = toFind - 3;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_4[random.nextInt(RANDOM_GEN_4.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
			case LEVEL_5:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_5);	
				// Same count as level 4; only the shorter wait and the id lists change.
				toFind = 7;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_5[random.nextInt(MONO_GEN_5.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_5[random.nextInt(RANDOM_GEN_5.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION	
										
					int listId1 = DOUBLE_GEN_5[random.nextInt(DOUBLE_GEN_5.length)];
					int listId2 = DOUBLE_GEN_5[random.nextInt(DOUBLE_GEN_5.length)];
					
					int toFind1 = toFind / 2;
					int toFind2 = toFind - 3;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_5[random.nextInt(RANDOM_GEN_5.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
			case LEVEL_6:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_6);	
				// Level 6 asks for 8 elements per wave.
				toFind = 8;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_6[random.nextInt(MONO_GEN_6.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_6[random.nextInt(RANDOM_GEN_6.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION									
					
					int listId1 = DOUBLE_GEN_6[random.nextInt(DOUBLE_GEN_6.length)];
					int listId2 = DOUBLE_GEN_6[random.nextInt(DOUBLE_GEN_6.length)];
					
					int toFind1 = toFind / 2;
					// 8 / 2 = 4 and 8 - 4 = 4.
					int toFind2 = toFind - 4;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_6[random.nextInt(RANDOM_GEN_6.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
				
			case LEVEL_7:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_7);	
				// Level 7 asks for 9 elements per wave.
				toFind = 9;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_7[random.nextInt(MONO_GEN_7.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_7[random.nextInt(RANDOM_GEN_7.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION									
					
					int listId1 = DOUBLE_GEN_7[random.nextInt(DOUBLE_GEN_7.length)];
					int listId2 = DOUBLE_GEN_7[random.nextInt(DOUBLE_GEN_7.length)];
					
					int toFind1 = toFind / 2;
					// 9 / 2 = 4 and 9 - 4 = 5, so the second id gets the odd element.
					int toFind2 = toFind - 4;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_7[random.nextInt(RANDOM_GEN_7.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
				
			case LEVEL_8:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_8);	
				// Same count as level 7 with a shorter wait and different id lists.
				toFind = 9;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_8[random.nextInt(MONO_GEN_8.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_8[random.nextInt(RANDOM_GEN_8.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION	
										
					int listId1 = DOUBLE_GEN_8[random.nextInt(DOUBLE_GEN_8.length)];
					int listId2 = DOUBLE_GEN_8[random.nextInt(DOUBLE_GEN_8.length)];
					
					int toFind1 = toFind / 2;
					// 9 / 2 = 4 and 9 - 4 = 5.
					int toFind2 = toFind - 4;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_8[random.nextInt(RANDOM_GEN_8.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
				
			case LEVEL_9:
				
				actionTimer.reset();
				actionTimer.setTimeToLive(WAITING_TIME_LV_9);	
				// Level 9 asks for 10 elements per wave, the largest count here.
				toFind = 10;
				
				if(genType == MONO_GENERATION){
					
					int listId = MONO_GEN_9[random.nextInt(MONO_GEN_9.length)];				
					int elementAdded = searchFreeElements(listId, toFind);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){
						
						listId = RANDOM_GEN_9[random.nextInt(RANDOM_GEN_9.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
							
				}
				else{ // // DOUBLE GENERATION	
										
					int listId1 = DOUBLE_GEN_9[random.nextInt(DOUBLE_GEN_9.length)];
					int listId2 = DOUBLE_GEN_9[random.nextInt(DOUBLE_GEN_9.length)];
					
					int toFind1 = toFind / 2;
					// 10 / 2 = 5 and 10 - 5 = 5.
					int toFind2 = toFind - 5;
					
					int elementAdded = 0;
					
					elementAdded = searchFreeElements(listId1, toFind1);
					elementAdded += searchFreeElements(listId2, toFind2);
					
					if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
						break;
					
					toFind -= elementAdded;
					elementAdded = 0;
					
					for(i = 0; i < toFind; i++ ){					
						
						int listId = RANDOM_GEN_9[random.nextInt(RANDOM_GEN_9.length)];					
						elementAdded += searchFreeElements(listId, 1);					
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
					}
				
				}
				
				break;
			// Reached once update has raised the level past LEVEL_9; from then on each wave picks
			// its recipe at random.
			case RANDOM_LEVEL:
				
				// nextInt(4) returns 0 to 3, so level is 6 to 9 and each wave replays one of the
				// four hardest recipes, including its wait time.
				int level = random.nextInt(4) + 6;
				
				// The breaks in this nested switch leave only the nested switch; the break after
				// it ends the RANDOM_LEVEL case.
				switch(level){				
				// Same recipe as the outer LEVEL_6 case: 8 elements, split 4 and 4 in a double
				// wave.
				case LEVEL_6:
					
					actionTimer.reset();
					actionTimer.setTimeToLive(WAITING_TIME_LV_6);	
					toFind = 8;
					
					if(genType == MONO_GENERATION){
						
						int listId = MONO_GEN_6[random.nextInt(MONO_GEN_6.length)];				
						int elementAdded = searchFreeElements(listId, toFind);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){
							
							listId = RANDOM_GEN_6[random.nextInt(RANDOM_GEN_6.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
								
					}
					else{ // // DOUBLE GENERATION		
											
						int listId1 = DOUBLE_GEN_6[random.nextInt(DOUBLE_GEN_6.length)];
						int listId2 = DOUBLE_GEN_6[random.nextInt(DOUBLE_GEN_6.length)];
						
						int toFind1 = toFind / 2;
						int toFind2 = toFind - 4;
						
						int elementAdded = 0;
						
						elementAdded = searchFreeElements(listId1, toFind1);
						elementAdded += searchFreeElements(listId2, toFind2);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){					
							
							int listId = RANDOM_GEN_6[random.nextInt(RANDOM_GEN_6.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
					
					}
					
					break;
					
					
				// Same recipe as the outer LEVEL_7 case: 9 elements, split 4 and 5 in a double
				// wave.
				case LEVEL_7:
					
					actionTimer.reset();
					actionTimer.setTimeToLive(WAITING_TIME_LV_7);	
					toFind = 9;
					
					if(genType == MONO_GENERATION){
						
						int listId = MONO_GEN_7[random.nextInt(MONO_GEN_7.length)];				
						int elementAdded = searchFreeElements(listId, toFind);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){
							
							listId = RANDOM_GEN_7[random.nextInt(RANDOM_GEN_7.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
								
					}
					else{ // // DOUBLE GENERATION		
											
						int listId1 = DOUBLE_GEN_7[random.nextInt(DOUBLE_GEN_7.length)];
						int listId2 = DOUBLE_GEN_7[random.nextInt(DOUBLE_GEN_7.length)];
						
						int toFind1 = toFind / 2;
						int toFind2 = toFind - 4;
						
						int elementAdded = 0;
						
						elementAdded = searchFreeElements(listId1, toFind1);
						elementAdded += searchFreeElements(listId2, toFind2);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){					
							
							int listId = RANDOM_GEN_7[random.nextInt(RANDOM_GEN_7.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
					
					}
					
					break;
					
					
				// Same recipe as the outer LEVEL_8 case: 9 elements with the level-8 lists and
				// wait.
				case LEVEL_8:
					
					actionTimer.reset();
					actionTimer.setTimeToLive(WAITING_TIME_LV_8);	
					toFind = 9;
					
					if(genType == MONO_GENERATION){
						
						int listId = MONO_GEN_8[random.nextInt(MONO_GEN_8.length)];				
						int elementAdded = searchFreeElements(listId, toFind);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){
							
							listId = RANDOM_GEN_8[random.nextInt(RANDOM_GEN_8.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
								
					}
					else{ // // DOUBLE GENERATION	
											
						int listId1 = DOUBLE_GEN_8[random.nextInt(DOUBLE_GEN_8.length)];
						int listId2 = DOUBLE_GEN_8[random.nextInt(DOUBLE_GEN_8.length)];
						
						int toFind1 = toFind / 2;
						int toFind2 = toFind - 4;
						
						int elementAdded = 0;
						
						elementAdded = searchFreeElements(listId1, toFind1);
						elementAdded += searchFreeElements(listId2, toFind2);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){					
							
							int listId = RANDOM_GEN_8[random.nextInt(RANDOM_GEN_8.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
					
					}
					
					break;
					
				// Same recipe as the outer LEVEL_9 case: 10 elements, split 5 and 5 in a double
				// wave.
				case LEVEL_9:
					
					actionTimer.reset();
					actionTimer.setTimeToLive(WAITING_TIME_LV_9);	
					toFind = 10;
					
					if(genType == MONO_GENERATION){
						
						int listId = MONO_GEN_9[random.nextInt(MONO_GEN_9.length)];				
						int elementAdded = searchFreeElements(listId, toFind);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){
							
							listId = RANDOM_GEN_9[random.nextInt(RANDOM_GEN_9.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
								
					}
					else{ // // DOUBLE GENERATION	
											
						int listId1 = DOUBLE_GEN_9[random.nextInt(DOUBLE_GEN_9.length)];
						int listId2 = DOUBLE_GEN_9[random.nextInt(DOUBLE_GEN_9.length)];
						
						int toFind1 = toFind / 2;
						int toFind2 = toFind - 5;
						
						int elementAdded = 0;
						
						elementAdded = searchFreeElements(listId1, toFind1);
						elementAdded += searchFreeElements(listId2, toFind2);
						
						if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
							break;
						
						toFind -= elementAdded;
						elementAdded = 0;
						
						for(i = 0; i < toFind; i++ ){					
							
							int listId = RANDOM_GEN_9[random.nextInt(RANDOM_GEN_9.length)];					
							elementAdded += searchFreeElements(listId, 1);					
							if(toFind == elementAdded  || elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
								break;
						}
					
					}
					
					break;			
				
				}
		
				// Ends the RANDOM_LEVEL case after whichever recipe the nested switch ran.
				break;
		}		
		
	}
	
	/**
	 * Search to find free elements from the pool of elements of the listId type
	 * 
	 */
	public int searchFreeElements(int listID, int elementsToFind){
		
		int elementAdded = 0;
		
		// Shared by the cases that randomise position; ids 4, 6 and 9 use neither.
		int sign;
		float x;
		
		// Ids match the entries of the MONO_GEN, DOUBLE_GEN, RANDOM_GEN and PREFERENCE lists.
		switch(listID){
			
			case 1:
				
			// Scans in index order and takes the first free entries, so lower indexes are reused
			// first.
			for (int i=0; i < et1Pool.length; i++) {
				
				// Checked before every placement, so a wave stops as soon as the shared count
				// reaches the cap, even partway through a pool.
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et1Pool[i].isFree){					
					
					// nextFloat is in [0, 1); a 0 from nextInt(2) negates it, so x ends up in (-1,
					// 1) with either sign equally likely.
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					// Scales x to within one unit of SCREEN_X on either side: x = -0.5 gives
					// -(SCREEN_X - 1) / 2. The end point uses the same x, so start and end line up
					// vertically.
					startPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					// Start height is 9 plus up to 2, in [9, 11); the end height is fixed at -9.
					startPos[1] = (9 + random.nextFloat() * 2);
					endPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					endPos[1] = -9;
					
					et1Pool[i].init( startPos, 
							endPos,							
							null, null );
					// Added to the caller's list right after init so the entry and its new
					// positions go out together.
					elements.add(et1Pool[i]);
					
					elementAdded++;					
					elementsOnScreen++;
					
					// Stops once the request is met; without this break the scan would keep
					// placing every free entry.
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
			
		case 2:
			
			for (int i=0; i < et2Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et2Pool[i].isFree){
					
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					// Only the start point is randomised; the target is the player's current
					// position, read from the node found in init.
					startPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					startPos[1] = (9 + random.nextFloat() * 2);

					
					et2Pool[i].init( startPos, 
							playerNode.getSelfPosition(),							
							null, null );
					elements.add(et2Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;
					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 3:
			
			for (int i=0; i < et3Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et3Pool[i].isFree){
					
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					// Uses a 1.5 margin instead of 1.0 and a start height in [9, 12).
					startPos[0] = (StageHandler.SCREEN_X - 1.5f) * x;
					startPos[1] = (9 + random.nextFloat() * 3);
					endPos[0] = (StageHandler.SCREEN_X - 1.5f) * x;
					endPos[1] = -9;
					
					et3Pool[i].init( startPos, 
							endPos,						
							null, null );
					elements.add(et3Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;
					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 4:
			
			for (int i=0; i < et4Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et4Pool[i].isFree){
					
					
					// No positions are passed; each et4 already holds the fixed points it was
					// built with in the constructor.
					et4Pool[i].init( null, 
							null,						
							null, null, null );
					elements.add(et4Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;
					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 5:
			
			for (int i=0; i < et5Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et5Pool[i].isFree){
					
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					startPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					// Starts lower than the other vertical types, at a height in [2, 6), and ends
					// at -9.
					startPos[1] = (2 + random.nextFloat() * 4);
					endPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					endPos[1] = -9;
					
					et5Pool[i].init( startPos, 
							endPos,						
							null, null );
					elements.add(et5Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 6:
			
			for (int i=0; i < et6Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et6Pool[i].isFree){
					
					// Takes no positions from here.
					et6Pool[i].init( null, null );
					
					elements.add(et6Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;
					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
			
		case 7:
			
			for (int i=0; i < et7Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et7Pool[i].isFree){
					
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					startPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					startPos[1] = (9 + random.nextFloat() * 2);
					endPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					endPos[1] = -9;
					
					et7Pool[i].init( startPos, 
							endPos,						
							null, null );
					elements.add(et7Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 8:
			
			for (int i=0; i < et8Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et8Pool[i].isFree){
					
					sign = random.nextInt(2);
					// Type 8 crosses sideways: y is in [0, 6) and the x magnitude is in [5.8,
					// 9.8).
					float y = random.nextFloat() * 6;
					x = 5.8f + random.nextFloat() * 4;					
					
					
					if(sign == 0)
						x = -x;
					
					// The end mirrors the start across x = 0 at the same height: sign 0 with x = 7
					// starts at (-7, y) and ends at (7, y).
					startPos[0] = x;
					startPos[1] = y;
					endPos[0] = -x;
					endPos[1] = y;
					
					et8Pool[i].init( startPos, 
							endPos,						
							null, null );
					elements.add(et8Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 9:
			
			for (int i=0; i < et9Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et9Pool[i].isFree){
					
					// Aimed at the player's current position with a fixed -2 argument; the pool
					// holds one element, so at most one can be out at a time.
					et9Pool[i].init( playerNode.getSelfPosition(), -2, 						
							null, null );										
					
					elements.add(et9Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		case 10:
			
			for (int i=0; i < et10Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et10Pool[i].isFree){
					
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					// Same placement as type 1: x within one unit of SCREEN_X, start height in [9,
					// 11), end at -9.
					startPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					startPos[1] = (9 + random.nextFloat() * 2);
					endPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					endPos[1] = -9;
					
					et10Pool[i].init( startPos, 
							endPos,						
							null, null );
					elements.add(et10Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;
					
					if(elementAdded == elementsToFind)
						break;
				}
				
			}
			
			break;
		case 11:
			
			for (int i=0; i < et11Pool.length; i++) {
				
				if(elementsOnScreen == MAX_ELEMENTS_ONSCREEN)
					break;
				
				if(et11Pool[i].isFree){
					
					sign = random.nextInt(2);
					x = random.nextFloat();
					
					if(sign == 0)
						x = -x;
					
					// Same horizontal spread as type 1, but the start height is in [9, 12).
					startPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					startPos[1] = (9 + random.nextFloat() * 3);
					endPos[0] = (StageHandler.SCREEN_X - 1.0f) * x;
					endPos[1] = -9;
					
					et11Pool[i].init( startPos, 
							endPos,						
							null, null );
					elements.add(et11Pool[i]);
					
					elementAdded++;
					elementsOnScreen++;					
					
					if(elementAdded == elementsToFind)
						break;
				}
			}
			
			break;
		
		}
		
		
		
		// The caller subtracts this from its remaining count to decide how many fallback requests
		// to make.
		return elementAdded;
		
	}
	
	public void clear() {
		
	}

}
