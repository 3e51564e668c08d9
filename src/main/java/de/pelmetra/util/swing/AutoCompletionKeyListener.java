package de.pelmetra.util.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/**
 * Overrides default key event listener to handle auto completion. It provides two modi: First,
 * the combobox only accepts predefined input (AutoCompletionComboBox). Second, the combobox
 * accepts every input and searches in the list for a coincidence.
 */
public class AutoCompletionKeyListener<E> extends KeyAdapter {

    private final AutoCompletionComboBox<E> comboBox;
    private JTextField editField;
    private final Action beepAction = new DefaultEditorKit.BeepAction();
    private boolean ctrlPressed = false;
    /**
     * Characters the user typed, kept apart from the completion shown in the field. keyTyped
     * rebuilds it, and keyPressed trims it when text is deleted.
     */
    private StringBuffer inputCache;

    /**
     * @param box
     *            the AutoCompletionComboBox this KeyListener is attached to.
     */
    protected AutoCompletionKeyListener(AutoCompletionComboBox<E> box) {
	this.inputCache = new StringBuffer();
	this.comboBox = box;
	// The combo box editor component must be a JTextField, or construction fails with a
	// ClassCastException.
	this.editField = (JTextField)comboBox.getEditor().getEditorComponent();
    }

    public JTextField getEditField() { return editField; }
    public void setEditField(JTextField textField) { this.editField = textField; }

    // also handles the case, when pressing a function key (like F1, CAP_LOCK)
    @Override
    public void keyPressed(KeyEvent keyEvent) {
        // track the CTRL key state for CTRL + V
	int keyCode = keyEvent.getKeyCode();
	if(keyCode == KeyEvent.VK_CONTROL && keyEvent.getID() == KeyEvent.KEY_PRESSED)
	    ctrlPressed = true;
	else if(keyCode == KeyEvent.VK_CONTROL && keyEvent.getID() == KeyEvent.KEY_RELEASED)
	    ctrlPressed = false;
	else
	    ctrlPressed = keyEvent.isControlDown();
        // maybe we have to delete a character
        if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
            // get the whole string, the junk selected and the first part until the junk
            int selStart = editField.getSelectionStart();
            int selEnd = editField.getSelectionEnd();
            // Check if the whole text is selected
            if (selStart == 0 && selEnd == editField.getText().length())
              // set the selected item null and nothing else, we erase the whole text
              {
                // An empty field also reaches this branch, because 0 equals the text length.
                comboBox.setSelectedItem(null);
                inputCache = new StringBuffer();
              }
            else
              // so only a subset of the text is selected or an "ordinary" cursor position
              {
                // get the current text, in both cases
                String text = editField.getText();
                // remember where the cursor is other wise we failed to restore it
                int pos2, pos1 = selStart;
                // no text selected, so we have to find out what we have to delete
                if(pos1 == (pos2 = selEnd))
                {
                  // if we are at position zero, or Delete is pressed before the end, we erase
                  // the next character; at "begin zero" we always use delete
                  if(pos1 == 0 || (keyCode == KeyEvent.VK_DELETE && pos2 < text.length())) pos2++;

                  // position has to move on step to "begin zero" in case of backspace
                  // to erase the previous character
                  else pos1--;
                }
                // concatenate the substrings, zero till pos1 and pos2 till end
                // the substring from pos1 to pos2 gets deleted
                text = text.substring(0, pos1) + text.substring(pos2);
                // text now holds the field as it would read after the deletion. For example,
                // "abcd" with the caret at 2 gives pos1 1, pos2 2 and "acd". With the caret at 0
                // it gives pos2 1 and "bcd".
                if (comboBox.isRestricted())
                  {
                    // no other events should be processed
                    keyEvent.consume();
                    // now redo the search
                    E item = comboBox.searchItem(text);
                    // The shortened text is accepted only if it equals an item's string exactly. A
                    // mere prefix match is not enough.
                    if(item != null && text.equals(comboBox.itemToString(item)))
                      {
                        comboBox.setSelectedItem(item);
                        editField.setText(comboBox.itemToString(item));
                        // The caret goes back to where the deleted range began.
                        editField.setCaretPosition(pos1);
                      }
                    else
                        // nothing found, select the character behind to prevent bell sound :)
                        if (selStart > 0) editField.select(selStart - 1, selEnd);
                        // if we were at the beginning, erase the character before the cursor
                        else editField.select(selStart, selEnd + 1);
                  }
                else if (selEnd <= inputCache.length())
                  {
                    // we haven't the text here so just adapt inputCache
                    try
                    {
                        // The cache positions are assumed to match field positions. For a bare
                        // caret selStart equals selEnd, so nothing is removed here; keyTyped drops
                        // the last cached character for Backspace.
                        inputCache.delete(selStart, selEnd);
                    }
                    catch (StringIndexOutOfBoundsException ex)
                    {
                        // somehow our cache is invalid
                        inputCache = new StringBuffer();
                    }
                  }
              }
        }

        // otherwise, if restricted paste the string to the right position
        else if (ctrlPressed && keyCode == KeyEvent.VK_V
	    	&& comboBox.isRestricted())
    	{
    	    // no other events should be processed
    	    keyEvent.consume();
    	    // try to get the clipboard content
	    String clipboardText = getClipboardContent();
	    if (clipboardText == null) return;
	    // now redo the search
	    E item = comboBox.searchItem(clipboardText);
	    // A clipboard text without a match leaves the field unchanged. The event is consumed
	    // either way, so the raw text is never pasted.
	    if(item != null)
    	    {
    		comboBox.setSelectedItem(item);
    		editField.setText(comboBox.itemToString(item));
    		editField.setCaretPosition(0);
	    }
        }
    }

    //-----------------------------------------------------------------------

    private String getClipboardContent() {
	// Yields the clipboard string, or null when the clipboard is empty, holds no string, or reading
	// fails. Every exception from getTransferData is swallowed.
	Transferable clipboardContent =
	    					comboBox.getToolkit().getSystemClipboard().getContents(this);
	String clipboardText = null;
	if(clipboardContent != null &&
	   clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor))
	try {
	    clipboardText = (String)clipboardContent.getTransferData(DataFlavor.stringFlavor);
	}catch(Exception ex){};
	return clipboardText;
    }

    //-----------------------------------------------------------------------
    @Override
    public void keyTyped(KeyEvent keyEvent) {
    	// Characters typed with Alt held are ignored and left unconsumed.
    	if (keyEvent.isAltDown()) return;
        char keyChar = keyEvent.getKeyChar();

	// is it a backspace ?
	if (keyChar == KeyEvent.VK_BACK_SPACE)
        {
          // Backspace arrives here as key char 8 and removes only the last cached character. In
          // open mode it then stops at the ISO control check below.
          int pos = inputCache.length() - 1;
          if(pos > -1)
                  try{ inputCache.deleteCharAt(pos); }
                  catch (StringIndexOutOfBoundsException ex) {inputCache = new StringBuffer();};
          // Handle this here if combobox is restricted.
          if (comboBox.isRestricted()) { keyEvent.consume(); return; }
        }

	// is it a normal character (not backspace or up arrow etc.)?
        if (Character.isISOControl(keyEvent.getKeyChar())) return;

    	// get original text and current selection
        String text = editField.getText();
        int selectionStart = editField.getSelectionStart();
        int selectionEnd = editField.getSelectionEnd();

        // now turn into uppercase for non case sensitive search
        String ucText = text.toUpperCase();
        // The prefix test ignores case, so a cache "ab" still matches a field showing "ABC".
        String ucCache = inputCache.toString().toUpperCase();

        // Check that we copied and edited a previous search result,
	// that ends with beginning part of the concluding search result.
	if (ucText.startsWith(ucCache))
        try {
            //the user's present input cache portion length
            final int cacheLength = ucCache.length();
            // When the cache ends exactly at the selection start, the cache is edited in place.
            // For example, cache "ab" with "cd" of "abcd" selected and 'x' typed gives "abx",
            // because delete clamps its end to the length.
            if(cacheLength == selectionStart)
            {
                if (selectionStart == selectionEnd)
                {
                    // Last character, so just append the character
                    if (selectionStart == text.length())
                        inputCache.append(keyChar);
                    // Insert typed char in the middle of inputCache
                    else
                        inputCache.insert(selectionStart, keyChar);
                }
                else
                // substring selected, so replace it
                {
                    inputCache.delete(selectionStart, selectionEnd);
                    // now we are at text range beginning
                    inputCache.insert(selectionStart, keyChar);
                }
            }
            // we are past the input cache text region, so we add that character
            else
            {
               // check first what is in the restricted edit range
               inputCache = new StringBuffer(text.substring(0, selectionStart));
               // Otherwise the cache is rebuilt from the field. For example, "abcd" with selection
               // 1..3 and 'x' typed gives "axd".
               inputCache.append(keyChar);
               // restore the contents of the text box from the edit cursor to the end
               inputCache.append(text.substring(selectionEnd));
            }
	}
	catch (StringIndexOutOfBoundsException ex)
	{
	    // somehow our cache is invalid, restart again
	    inputCache = new StringBuffer();
	}
	// beginning of search result was changed in curent search result,
	// so start a new inputCache
	else
        {
          // The field no longer starts with the cache, so the cache restarts from the typed
          // character alone.
          inputCache = new StringBuffer();
          inputCache.append(keyChar);
        }

	// iterate over all items and find a Match for string
	// from editable combobox
        // select the string before the character till the cursor,
        // because it will be replaced with typed character
        String searchText = text.substring(0, selectionStart) + keyChar;
	// this is ignored, when we are in the restricted mode and the searchText
	// is at the beginning otherwise a little waste of time and it works without!
        if (!comboBox.isRestricted()) searchText += text.substring(editField.getSelectionEnd());
        // For example, "abc" with "c" selected and 'x' typed searches "abx". Open mode appends the
        // text after the selection, which is empty here.
        E item = comboBox.searchItem(searchText);

    	// match found??
    	if(item == null)
    	{
    	    // Don't update the text field, if not match to a predefined one.
	    // hear bell and leave and don't process this event.
	    keyEvent.consume();
    	    //bell
	    if (comboBox.isRestricted())
		beepAction.actionPerformed(null);
	    // otherwise we display what is in the inputCache
	    else
	    {
		// restore previous part
	    	int pos = inputCache.length() - 1;
		// if -1 we delete the last search result
		text = pos == -1 ? "" : new String(inputCache);
		// we have to set/display the text here in order to inputModify cache again
		// if we didn't the text in the TextEditor would be shifted
		editField.setText(text);
	    	// Reread from the field so the cache equals the displayed text exactly.
	    	inputCache = new StringBuffer(editField.getText());

	    	final int cacheLength = inputCache.length();
	    	// The caret goes just past the typed character, clamped to the cache length. A beep
	    	// marks the clamp.
	    	if (++selectionStart <= cacheLength)
		    editField.setCaretPosition(selectionStart);
		else
		{
		    editField.setCaretPosition(cacheLength);
		    beepAction.actionPerformed(null);
		}
	    }
    	}
    	// item was found so restore it and select the upper half
    	else
    	{
	    // Consumed so the raw character is not inserted a second time.
	    keyEvent.consume();
	    comboBox.setSelectedItem(item);
	    final String itemString = comboBox.itemToString(item);
	    editField.setText(itemString);
	    // Everything after the typed prefix is selected, so the next key replaces it. For example,
	    // "B" plus 'e' with item "Berlin" selects 2..6, "rlin".
	    editField.select(selectionStart+1, itemString.length());
        }
    }

}
