/*
 * Host of a SelectionToolView, which gives it mouse listener registration, a cursor, status text
 * and the area that may be selected. It also receives callbacks when a selection starts, completes
 * or is cancelled, and runs the drawing commands the tool sends.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

interface ISelectionToolClientView {


  void addMouseListener(MouseListener theMouseListener);


  void addMouseMotionListener(MouseMotionListener theMouseMotionListener);


  void executeCommand(ISelectionToolViewCommand theCommand, SelectionToolView theSource);


  void startingSelectionAt(Point theSelectionStartPoint, SelectionToolView theSource);


  void selectionCompleted(Rectangle theSelectedArea, SelectionToolView theSource);


  void setSelectionStatus(String theStatusString);


  void setCursor(Cursor theCursor);


  Rectangle getSelectableArea();


  void selectionCancelled();

} // end ISelectionToolClientView
