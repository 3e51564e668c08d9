/*
 * Text field whose document checks every insertion and removal by building the resulting text and
 * passing it to the subclass's check. A refused edit is dropped, with a beep when the field is
 * editable. Inserted strings first go through substitute, and a null result drops the insertion.
 * textChanged gets the new text after each accepted edit; replace, which performs a removal and an
 * insertion, reports once at its end, and only when the text actually changed.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public abstract class RestrictedTextField extends JTextField
{
  private FocusListener selectAllListener;


  public RestrictedTextField()
  {
    super();
  }


  public RestrictedTextField(int cols)
  {
    super(cols);
  }


  protected abstract boolean check(String s);


  protected void textChanged(String text)
  {
  }


  protected String substitute(String s)
  {
    return s;
  }


  private class RestrictedDocument extends PlainDocument
  {
    /**
     * Nesting depth of replace calls; while above zero, insertString and remove do not report
     * changes themselves.
     */
    private int updateLevel;


    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException
    {
      updateLevel++;

      // Snapshot taken before the replace so only the net change is reported: replacing "ab" with
      // "ab" reports nothing.
      String oldText = getText(0, getLength());

      try
      {
        super.replace(offset, length, text, attrs);
      }
      finally
      {
        updateLevel--;

        if(updateLevel==0)
        {
          String newText = this.getText(0, this.getLength());
          if(!oldText.equals(newText))
          {
            textChanged(newText);
          }
        }
      }
    }


    @Override
    public void insertString(int offs, String s, AttributeSet attrs) throws BadLocationException
    {
      if(s==null)
      {
        return;
      }

      s = substitute(s);

      if(s==null)
      {
        return;
      }

      // check sees the text after the change, built from the substituted string: inserting "X" at
      // offset 1 into "abc" checks "aXbc".
      String s1 = this.getText(0, offs);
      String s2 = this.getText(offs, this.getLength()-offs);
      String text = s1+s+s2;
      if(check(text))
      {
        super.insertString(offs, s, attrs);

        if(updateLevel==0)
        {
          textChanged(text);
        }
      } else
      {
        if(isEditable())
        {
          Utilities.beep();
        }
      }
    }


    @Override
    public void remove(int offs, int len) throws BadLocationException
    {
      String s1 = this.getText(0, offs);
      // Removing 2 characters at offset 1 from "abcd" checks "ad".
      String s2 = this.getText(offs+len, this.getLength()-offs-len);
      String text = s1+s2;
      if(check(text))
      {
        super.remove(offs, len);

        if(updateLevel==0)
        {
          textChanged(text);
        }
      } else
      {
        if(isEditable())
        {
          Utilities.beep();
        }
      }
    }
  }


  @Override
  protected Document createDefaultModel()
  {
    return new RestrictedDocument();
  }


  /**
   * Selects all text whenever the field gains focus; repeated true calls keep a single listener,
   * and false removes it.
   */
  public void setSelectAllOnEnter(boolean val)
  {
    if(val)
    {
      if(selectAllListener==null)
      {
        selectAllListener = new FocusAdapter() {
          public void focusGained(FocusEvent e)
          {
            selectAll();
          }
        };

        this.addFocusListener(selectAllListener);
      }
    } else
    {
      if(selectAllListener!=null)
      {
        removeFocusListener(selectAllListener);
        selectAllListener = null;
      }
    }
  }
}
