/*
 * Popup-menu action that cuts the selection from the owner's text component after saving the whole
 * text for UndoAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CutAction extends AbstractAction
{
	private TextContextMenu owner;
	
	CutAction(TextContextMenu textContextMenu, String name)
    {
        super(name);
        
        owner = textContextMenu;
    }

    public final
    void actionPerformed(ActionEvent e)
    {
        owner.lastOperation = EditOperation.CUT;

        // The full text before the cut is the snapshot UndoAction writes back.
        owner.undoString = owner.textComponent.getText();

        owner.textComponent.cut();
    }
}
