/*
 * A drawing step that runs with a Graphics supplied by a SelectionToolView's client.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.Graphics;

interface ISelectionToolViewCommand {


  void execute(Graphics theGraphics, SelectionToolView theCallingView);


} // end ISelectionToolViewCommand
