/*
 * Turns mouse input on a client view into a rectangle selection through a small state machine. The
 * constructor registers the tool as the client's mouse and motion listener and enters the start
 * state. Each event goes to currentState, whose handlers replace currentState and call back into
 * the client. A press inside the selectable area starts a selection, drags send a tracing command
 * clamped to that area, and a release completes the rectangle; the next press starts over. Each
 * state's constructor writes its prompt to the client's status text.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class SelectionTool 
	implements MouseListener, MouseMotionListener {
		
	private ISelectionToolClientView client;	
	private Rectangle selectionRect;
	private Point startPoint;
	private State currentState;
	/**
	 * Initialised before the constructor body runs, so the view exists before any event arrives.
	 */
	private SelectionToolView view = new SelectionToolView(this);
	
	
	SelectionTool(ISelectionToolClientView theClientComponent) {
		client = theClientComponent;
		client.addMouseListener(this);
		client.addMouseMotionListener(this);
		// Building the start state sets the status text at once, so the client must be able to
		// take status text by now.
		currentState = new StartState();
	}
			
	public void mouseClicked(MouseEvent e) {
		currentState.mouseClicked(e);
	}
	
	public void mousePressed(MouseEvent e) {
		currentState.mousePressed(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		currentState.mouseReleased(e);
	}
	
	public void mouseEntered(MouseEvent e) {
		currentState.mouseEntered(e);
	}
	
	public void mouseExited(MouseEvent e) {
		currentState.mouseExited(e);
	}
	
	public void mouseDragged(MouseEvent e) {
		currentState.mouseDragged(e);
	}
	
	public void mouseMoved(MouseEvent e) {
		currentState.mouseMoved(e);
	}			
	
	void executeCommand(ISelectionToolViewCommand theCommand) {
		client.executeCommand(theCommand, view);
	}
	
	boolean withinAllowedBounds(Point thePoint) {
		Rectangle selectableArea = client.getSelectableArea();
		return selectableArea.contains(thePoint);
	}
	
	/**
	 * Clamps to the last pixel inside the area, since contains excludes the right and bottom
	 * edges. For area (2,2,320,240) the bounds are 2..321 and 2..241, so (400,-5) becomes (321,2).
	 */
	Point normalizePoint(Point thePoint) {
		if (withinAllowedBounds(thePoint)) {
			return thePoint;
		} else {
			Rectangle selectableArea = client.getSelectableArea();
			int leftBound = selectableArea.x;
			int rightBound = selectableArea.x + selectableArea.width - 1;
			int topBound = selectableArea.y;
			int bottomBound = selectableArea.y + selectableArea.height - 1;
			int normalizedX = (int)thePoint.getX();
			int normalizedY = (int)thePoint.getY();
			
			normalizedX = 
				normalizedX < leftBound ? leftBound : normalizedX > rightBound ? rightBound : normalizedX;

			normalizedY = 
				normalizedY < topBound ? topBound : normalizedY > bottomBound ? bottomBound : normalizedY;
				
			return new Point(normalizedX, normalizedY);
		}
	}
	
	void setCursor(Cursor cursor) {
		client.setCursor(cursor);
	}
	
	/**
	 * The client receives a copy of the start point.
	 */
	synchronized void startSelectionAt(Point thePoint) {
		startPoint = thePoint;
		selectionRect = null;
		client.startingSelectionAt(getSelectionStartPoint(), view);
	}
	
	/**
	 * currentState is left unchanged.
	 */
	synchronized void cancelSelection() {
		client.selectionCancelled();
	}
	
	synchronized void completeSelectionAt(Point thePoint) {
		// The client gets a clone, so it cannot alter the tool's rectangle.
		selectionRect = Util.getRectangle(startPoint, thePoint);
		client.selectionCompleted(getSelectionRectangle(), view);
	}
	
	synchronized Point getSelectionStartPoint() {
		return (startPoint != null ? (Point)startPoint.clone() : null);
	}
	
	synchronized Rectangle getSelectionRectangle() {
		return (selectionRect != null ? (Rectangle)selectionRect.clone() : null);
	}
	
	
	/**
	 * Default no-op handlers, so each state overrides only the events it reacts to.
	 */
	private abstract class State 
		implements MouseListener, MouseMotionListener {
		
		public void mouseClicked(MouseEvent e) {
			
		}
		
		public void mousePressed(MouseEvent e) {
			
		}
		
		public void mouseReleased(MouseEvent e) {
			
		}
		
		public void mouseEntered(MouseEvent e) {
			
		}
		
		public void mouseExited(MouseEvent e) {
			
		}
		
		public void mouseDragged(MouseEvent e) {
			
		}
		
		public void mouseMoved(MouseEvent e) {
			
		}
	}
	
	private class StartState
		extends State {
		
		public StartState() {	
			client.setSelectionStatus("Click to start CallerID Area selection ...");
		}
		
		public void mousePressed(MouseEvent e) {
			Point pressPoint = e.getPoint();
			// Presses outside the image are ignored, and the tool stays in this state.
			if (!withinAllowedBounds(pressPoint)) return;
			
			startSelectionAt(pressPoint);
			currentState = new TraceMouseMotionState();
			client.setSelectionStatus("Started CallerID Area at " + Util.toString(pressPoint) + ", drag mouse to end ...");
		}
	}
	
	private class SelectionCancelledState
		extends State {
			
		public SelectionCancelledState() {
			client.setSelectionStatus("Selection was not valid, click on image to start new selection ...");
		}
		
		/**
		 * The same press is replayed in a fresh start state, so one click both resets and begins a
		 * selection.
		 */
		public void mousePressed(MouseEvent e) {
			currentState = new StartState();
			currentState.mousePressed(e);
		}
	}
	
	private class TraceMouseMotionState
		extends State {
		
		/**
		 * The state changes first, so its prompt is shown before the client receives the
		 * selection; the release point is clamped so the rectangle stays inside the area.
		 */
		public void mouseReleased(MouseEvent e) {
			currentState = new SelectionCompleteState();
			completeSelectionAt(normalizePoint(e.getPoint()));
		}
		
		public void mouseDragged(MouseEvent e) {
			Point point = normalizePoint(e.getPoint());
			handleMouseMotion(point);
			client.setSelectionStatus("Selecting from " + Util.toString(startPoint) + " to " + Util.toString(point) + " ...");						
		}
		
		/**
		 * The command runs at the client's next paint and draws from the view's state to the
		 * clamped drag point.
		 */
		private void handleMouseMotion(final Point atPoint) {
			executeCommand(
				new ISelectionToolViewCommand() {
					public void execute(Graphics g, SelectionToolView selectionToolView) {
						selectionToolView.drawTracingRectangleTo(g, atPoint);
					}
				}
			);
		}
	}
		
	private class SelectionCompleteState
		extends State {
		
		public SelectionCompleteState() {
			client.setSelectionStatus("Click to start CallerID Area selection ...");
		}
		
		/**
		 * Like the cancelled state, this replays the press so that one click starts the next
		 * selection.
		 */
		public void mousePressed(MouseEvent e) {
			currentState = new StartState();
			currentState.mousePressed(e);
		}
	}
}
