/*
 * Popup-menu action that selects all text in the owner's component and records SELECT_ALL, which
 * disables Undo on the next popup.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllAction extends AbstractAction
{
	private TextContextMenu owner;
	
	SelectAllAction(TextContextMenu textContextMenu, String name)
    {
        super(name);
        
        owner = textContextMenu;
    }

    public final
    void actionPerformed(ActionEvent e)
    {
        owner.lastOperation = EditOperation.SELECT_ALL;

        owner.textComponent.selectAll();
    }
}
