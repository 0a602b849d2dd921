/*
 * Adapts Swing document edits to one ChangeListener. Insertions, removals and attribute changes
 * each send the wrapped listener a ChangeEvent whose source is the edited document, so the
 * listener cannot tell which kind of edit happened.
 */
package enode.common.generic;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentChangeListener implements DocumentListener
{
    private final ChangeListener changeListener;

    public DocumentChangeListener(ChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }
    
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        changeListener.stateChanged(new ChangeEvent(e.getDocument()));
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        changeListener.stateChanged(new ChangeEvent(e.getDocument()));
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        changeListener.stateChanged(new ChangeEvent(e.getDocument()));
    }
    
    
}
