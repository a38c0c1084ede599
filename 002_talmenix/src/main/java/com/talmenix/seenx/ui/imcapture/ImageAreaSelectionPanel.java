/*
 * Shows an image inside a raised bevel border and lets the user drag out a rectangle on it, then
 * reports that rectangle to registered listeners in image coordinates. A SelectionTool built in
 * the constructor takes the mouse events and calls back through the ISelectionToolClientView
 * methods. Each callback stores the current view, the finished rectangle or the pending draw
 * command and then repaints; paint draws the image and then whichever of those is set. After a
 * selection completes, a Swing Timer advances the view's animation until a new selection starts or
 * the selection is cancelled.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;

public class ImageAreaSelectionPanel 
	extends JPanel
	implements ISelectionToolClientView {
		
	/**
	 * Holds (class, listener) pairs; fireImageAreaSelected walks a copy of them.
	 */
	private EventListenerList listenerList = new EventListenerList();
	
	private Image inputImage;
	private Dimension inputImageDim;
	private SelectionTool selectionTool;	
	/**
	 * Drawing step replayed on every paint while the mouse is dragged; cleared when a selection
	 * starts, completes or is cancelled.
	 */
	private ISelectionToolViewCommand currentViewCommand;
	private SelectionToolView currentView;
	/**
	 * Last completed selection in panel coordinates, border offset included; null while tracing or
	 * after a cancel.
	 */
	private Rectangle selectedRectangle;
	private JLabel selectionStatusLabel;
	private SelectionAnimator animator;
	private Border border;
	private Insets borderInsets;
	/**
	 * Image area inside the border, computed on first use and then cached.
	 */
	private Rectangle selectableArea;
	
	public ImageAreaSelectionPanel(Image theInputImage, Dimension theInputImageDim, JLabel theSelectionStatusLabel) {
		super(true);
		inputImage = theInputImage;
		inputImageDim = theInputImageDim;
		// Initial delay 0 and 100 ms between ticks, so the first animation step fires as soon as
		// the timer starts.
		animator = new SelectionAnimator(0, 100);
		selectionStatusLabel = theSelectionStatusLabel;
		// The tool registers itself as this panel's mouse listener and sets a status text at once,
		// so the status label must be assigned before this line.
		selectionTool = new SelectionTool(this);
		
		border = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		
		// getBorderInsets reads the border, so the border must be created first; with insets of 2
		// on every side, a 320x240 image gives a 324x244 panel.
		Insets insets = getBorderInsets();
		Dimension panelDim = new Dimension(theInputImageDim.width + insets.left + insets.right,
				theInputImageDim.height + insets.top + insets.bottom);
		
		// All four sizes equal the image size plus the border, so a layout manager neither
		// stretches nor shrinks the panel.
		setSize(panelDim);
		setPreferredSize(panelDim);
		setMinimumSize(panelDim);
		setMaximumSize(panelDim);
			
		setBorder(border);
	}
	
	
	public void addImageAreaSelectionListener(IImageAreaSelectionListener l) {
		listenerList.add(IImageAreaSelectionListener.class, l);
	}
	
	public void removeImageAreaSelectionListener(IImageAreaSelectionListener l) {
		listenerList.remove(IImageAreaSelectionListener.class, l);	
	}
	
	public IImageAreaSelectionListener[] getImageAreaSelectionListeners() {
		return listenerList.getListeners(IImageAreaSelectionListener.class);
	}
	
	/**
	 * The image is drawn after the border, offset by the insets. The selection and any tracing
	 * command are drawn after it, so they appear on top.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		Insets insets = border.getBorderInsets(this);
		g.drawImage(inputImage, insets.left, insets.top, this);
		
		synchronized(this) {
			if (currentView != null && selectedRectangle != null) {
				currentView.drawSelectionRectangle(g, selectedRectangle);
			}
			
			if (currentView != null && currentViewCommand != null) {
				currentViewCommand.execute(g, currentView);
			}
		}
	}
	
	public void setCursor(Cursor theCursor) {
		super.setCursor(theCursor);
	}
	
	/**
	 * With insets of 2 and a 320x240 image this is (2,2,320,240); a press at x=1 or x=322 falls
	 * outside it.
	 */
	public synchronized Rectangle getSelectableArea() {
		if (selectableArea == null) {
			Insets insets = getBorderInsets();
			selectableArea = new Rectangle(insets.left, insets.top, (int) inputImageDim.getWidth(), (int)inputImageDim.getHeight());
		}
		
		return selectableArea;
	}
	
	/**
	 * A new press discards the previous rectangle and command and stops the animation of the old
	 * selection.
	 */
	public synchronized void startingSelectionAt(Point startPoint, SelectionToolView theView) {
		currentView = theView;
		selectedRectangle = null;
		currentViewCommand = null;
		stopSelectionAnimation();
		repaint();
	}
	
	public void selectionCancelled() {
		currentView = null;
		selectedRectangle = null;
		currentViewCommand = null;
		stopSelectionAnimation();
		repaint();
	}
	
	/**
	 * Leaves the animator untouched.
	 */
	public synchronized void executeCommand(ISelectionToolViewCommand theViewCommand, SelectionToolView theView) {
		currentView = theView;
		selectedRectangle = null;
		currentViewCommand = theViewCommand;
		repaint();
	}
	
	/**
	 * State is set before the repaint and the listener call. Listeners run while this panel's
	 * monitor is held.
	 */
	public synchronized void selectionCompleted(Rectangle theSelection, SelectionToolView theView) {
		currentView = theView;
		selectedRectangle = theSelection;
		currentViewCommand = null;
		startSelectionAnimation();
		repaint();
		fireImageAreaSelected();
	}	
	
	public void setSelectionStatus(String theStatus) {
		if (selectionStatusLabel != null)
			selectionStatusLabel.setText(theStatus);
	}
		
	void cancelSelection() {
		selectionTool.cancelSelection();
	}
	
	/**
	 * Walks a snapshot from the end in steps of two, so the last-registered listener is called
	 * first.
	 */
	private void fireImageAreaSelected() {			
		Object[] listeners = null;
		
		synchronized (listenerList) {
			listeners = listenerList.getListenerList().clone();
		}
		
		// The selection is drawn in panel coordinates; listeners get it in the image's.
		Rectangle inImage = new Rectangle(selectedRectangle);
		// With insets of 2, a panel rectangle of (12,7,50,40) becomes (10,5,50,40).
		inImage.translate(-getBorderInsets().left, -getBorderInsets().top);
		
		for (int i = listeners.length - 2; i >= 0; i = i - 2) {
			if (listeners[i] == IImageAreaSelectionListener.class) {
				((IImageAreaSelectionListener)listeners[i + 1]).imageAreaSelected(inputImage, inImage);
			}
		}
	}
	
	/**
	 * First called from the constructor before setBorder; after that, the cached value is reused.
	 */
	private Insets getBorderInsets() {
		if (borderInsets == null) {
			borderInsets = border.getBorderInsets(this);
		}
		
		return borderInsets;		
	}
	
	private synchronized void startSelectionAnimation() {
		if (!animator.isRunning())
			animator.start();		
	}
	
	private synchronized void stopSelectionAnimation() {
		if (animator.isRunning())
			animator.stop();
	}
	
	/**
	 * Called on the event dispatch thread by the Timer.
	 */
	private synchronized void animationStep() {
		currentView.animationStep();
		repaint();
	}

	private class SelectionAnimator implements ActionListener {
		private Timer timer;
		
		SelectionAnimator(int theInitialDelay, int theIntraEventDelay) {
			timer = new Timer(theIntraEventDelay, this);
			timer.setInitialDelay(theInitialDelay);
		}
		
		public void start() {
			timer.start();
		}
		
		public boolean isRunning() {
			return timer.isRunning();
		}
		
		public void stop() {
			timer.stop();
		}

		public void actionPerformed(ActionEvent e) {
			animationStep();			
		}		
	}
}
