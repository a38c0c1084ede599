/*
 * Tracks the UI processing state in one shared instance, State, using one-bit codes, and defines
 * masks that OR those bits together. A caller either records a target with nextState and applies
 * it with setState(), or calls setState(int) directly. Each transition passes the new state to the
 * frame's closeStates before switching, logs the time spent in the previous state, and then passes
 * the old state to updateStates.
 */
package com.talmenix.seenx;

import com.talmenix.utils.ProgInfo;

public class ProcessingState {

    // list of states in bit format.
    public static final int IDLE_STATE = 0x0001;

    public static final int CALL_STATE = 0x0002;

    public static final int LISTEN_VIDEO_STATE = 0x0004;

    public static final int LISTEN_AUDIO_STATE = 0x0008;

    public static final int ANSWERING_CALL_STATE = 0x0010;

    public static final int INITIATING_CALL_STATE = 0x0020;

    public static final int END_CALL_STATE = 0x0040;

    public static final int MODAL_STATE = 0x0080;

    public static final int ANSWER_STATE = 0x0100;

    public static final int NOTLOGIN_STATE = 0x0200;

    public static final int BUDDY_STATE = 0x0400;

    /**
     * Covers all eleven single-bit codes from 0x0001 to 0x0400.
     */
    public static final int ALL_STATES = 0x07FF;

    // states in which a call, playback or recording is being processed
    public static final int BUSY_STATES = INITIATING_CALL_STATE
	    | CALL_STATE | LISTEN_VIDEO_STATE | LISTEN_AUDIO_STATE
	    | ANSWERING_CALL_STATE | END_CALL_STATE | ANSWER_STATE;

    /**
     * BUSY_STATES is 0x017E, so this mask is 0x07FF & ~0x017E = 0x0681, which is Idle, Modal,
     * NotLogin and Buddy.
     */
    public static final int CALL_ENABLE_STATES = ALL_STATES
	    & (~BUSY_STATES);

    public static final int ANSWER_ENABLE_STATES = ANSWERING_CALL_STATE;

    public static final int NEVER_STATES = 0;

    /**
     * 0x07FF & ~0x0210 = 0x05EF: every state except Answering Call and NotLogin.
     */
    public static final int ANSWER_BUTTON_INVISIBLE_STATES = ALL_STATES
	    & ~(ANSWERING_CALL_STATE | NOTLOGIN_STATE);

    public static final int CONNECTED_STATES = CALL_STATE | ANSWER_STATE;
    
    
    /**
     * The complement of 0x0102 is 0xFFFFFEFD, which also sets bits above ALL_STATES.
     */
    public static final int DISCONNECTED_STATES = ~CONNECTED_STATES; 

    
    /**
     * Uses the same expression as CALL_ENABLE_STATES, so its value is also 0x0681.
     */
    public static final int ALL_BUT_ANSWER_STATES = ALL_STATES
	    & (~BUSY_STATES);
    
	/**
	 * Evaluates to 0x0172.
	 */
	public static final int ONLINE_STATES = 
		CALL_STATE | ANSWERING_CALL_STATE | INITIATING_CALL_STATE
		| END_CALL_STATE | ANSWER_STATE;

	/**
	 * Entries follow the index order used in toName; the last entry is returned for any value that
	 * matches no single code.
	 */
	private static final String names[] = { "Idle", "Video Conference",
			"Listening to Video", "Listening to Audio","Answering Call",
			"Starting Conference", "Terminating Conference", "Modal",
			"Message Recording", "NotLogin", "Message Browser",
			"InvalidState" };

	/**
	 * Starts at 0, which matches no code, so toString gives "InvalidState" until the first
	 * transition. proposedState starts at Idle, so the first setState() moves to Idle.
	 */
	private int currentState = 0;

	private int proposedState = IDLE_STATE;

	/**
	 * Static, and reset at each transition, so the logged difference is the milliseconds spent in
	 * the state being left.
	 */
	public static long timeInState = 0;

	/* define global instance of State Processor */
	public static final ProcessingState State = new ProcessingState();

	private ProcessingState() {
	    timeInState = System.currentTimeMillis();
	}

	public int getState() {
	    return currentState;
	}

	/**
	 * Only records the target; no frame calls happen until setState() runs.
	 */
	public synchronized void nextState(int state) {
	    proposedState = state;
	}

	/**
	 * Does nothing when the recorded target equals the current state, so repeated calls cause no
	 * repeated transitions.
	 */
	public synchronized void setState() {
	    if (proposedState == currentState)
		return;
	    setState(proposedState);

	}

	/*
	 * This method changes the state and perform necessary state
	 * transition tasks.
	 */
	public synchronized void setState(int _state) {
	    // Without a frame it returns before recording anything, so both currentState and
	    // proposedState stay unchanged.
	    if (SeeNx.frame == null)
		return;

	    proposedState = _state;
	    int oldState = currentState;
	    ProgInfo.startLogEntry("ProcessingState:Transition from:"
		    + ProcessingState.State.toString());
	    
	    // closeStates runs while currentState still holds the old value; the switch to the new
	    // value happens only after it returns.
	    SeeNx.frame.closeStates(_state);
	    currentState = _state;

	    ProgInfo.endLogEntry(":to="
		    + ProcessingState.State.toString() + ":"
		    + (System.currentTimeMillis() - timeInState));

	    timeInState = System.currentTimeMillis();
	    
	    // run state specific updates after state transition.
	    SeeNx.frame.updateStates(oldState);

	}

	/* Convert state number into name */
	public static String toName(int isState) {
	    // Matches exact single-bit values only; a combined value such as CONNECTED_STATES (0x0102)
	    // falls to the default case and maps to "InvalidState".
	    int idx = 0;
	    switch (isState) {
	    case IDLE_STATE: idx = 0;  break;
	    case CALL_STATE: idx = 1;  break;
	    case LISTEN_VIDEO_STATE: idx = 2; break;
	    case LISTEN_AUDIO_STATE: idx = 3; break;
	    case ANSWERING_CALL_STATE: idx = 4; break;
	    case INITIATING_CALL_STATE: idx = 5; break;
	    case END_CALL_STATE: idx = 6;  break;
	    case MODAL_STATE: idx = 7; break;
	    case ANSWER_STATE: idx = 8; break;
	    case NOTLOGIN_STATE: idx = 9; break;
	    case BUDDY_STATE: idx = 10; break;
	    default: idx = 11;	
	    }
	    if (idx<0 || idx >= names.length)
		return names[11];
	    return names[idx];
	}

	/**
	 * Method that returns the name of the current state.
	 */
	public String toString() {
	    return toName(currentState);
	}
}
