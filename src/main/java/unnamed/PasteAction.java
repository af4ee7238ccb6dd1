/*
 * Popup-menu action that pastes clipboard text into the owner's component, first saving the whole
 * text for UndoAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PasteAction extends AbstractAction
{
	private TextContextMenu owner;
	
	PasteAction(TextContextMenu textContextMenu, String name)
    {
        super(name);
        
        owner = textContextMenu;
    }

    public final
    void actionPerformed(ActionEvent e)
    {
        owner.lastOperation = EditOperation.PASTE;

        // The snapshot must be taken before paste, or Undo would restore text that already
        // contains the paste.
        owner.undoString = owner.textComponent.getText();

        owner.textComponent.paste();
    }
}
