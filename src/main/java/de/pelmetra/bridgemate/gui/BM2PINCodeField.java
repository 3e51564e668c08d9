/*
 * Password-style input for a four-digit numeric PIN that starts as 0000. A custom document accepts
 * only digits and refuses any edit that would go past four characters, beeping instead. An input
 * verifier keeps focus in the field until exactly four digits are present. Gaining focus selects
 * the whole PIN so that typing replaces it, and getShowButton supplies a button that reveals the
 * digits while it is held.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.util.Utilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BM2PINCodeField extends JPasswordField
{
    public BM2PINCodeField()
    {
        super();

        setDocument
        (
                new PlainDocument()
                {
                    // The resulting length is the current length plus the new text minus the
                    // replaced span: with 0000 fully selected, typing 5 gives 4 + 1 - 4 = 1 and is
                    // accepted. super.replace removes the span and then calls insertString, so the
                    // check below also applies to text that passes here.
                    @Override
                    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException
                    {
                        // only digits, and the resulting PIN may have at most four of them
                        if(getPassword().length + text.length() - length <= 4 && text.matches("\\d*"))
                        {
                            super.replace(offset, length, text, attrs);
                        }
                        else
                        {
                            Utilities.beep();
                        }
                    }

                    // Only the end position of the insertion is checked: inserting 12 at offset 3
                    // ends at 5 and is refused with a beep.
                    @Override
                    public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException
                    {
                        // only digits, and the insertion must end within the first four positions
                        if(offset + text.length() <= 4 && text.matches("\\d*"))
                        {
                            super.insertString(offset, text, attrs);
                        }
                        else
                        {
                            Utilities.beep();
                        }
                    }
                }
        );

        // The initial value passes both document checks because the document is still empty.
        setText("0000");

        // set preferred size but also large enough to show content
        Dimension prefSize1 = getPreferredSize();
        // The preferred size is measured once with the echo character and once with it switched
        // off, and the larger width and height are kept, so showing the digits needs no more room
        // than the field was given.
        char echoChar = getEchoChar();
        setEchoChar((char)0);
        Dimension prefSize2 = getPreferredSize();
        setEchoChar(echoChar);
        setPreferredSize(new Dimension(Math.max(prefSize1.width, prefSize2.width), Math.max(prefSize1.height, prefSize2.height)));



        addFocusListener
        (
                new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        BM2PINCodeField.this.selectAll();
                    }
                }
        );



        setInputVerifier
        (
                new InputVerifier()
                {
                    // Exactly four characters are required; because the document admits only
                    // digits, this means a full four-digit PIN.
                    @Override
                    public boolean verify(JComponent input)
                    {
                        // verify length
                        if(BM2PINCodeField.this.getPassword().length == 4)
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }

                    @Override
                    public boolean shouldYieldFocus(JComponent input, JComponent target)
                    {
                        // The default implementation asks verify, so while the PIN is incomplete
                        // focus is refused and a beep sounds.
                        boolean focusYielded = super.shouldYieldFocus(input, target);

                        if(!focusYielded)
                        {
                            Utilities.beep();
                        }

                        return focusYielded;
                    }
                }
        );
    }

    /**
     * Each call builds a new button tied to this field, with a plain font at 80 percent of the
     * default size, so 12 pt becomes 9.6 pt.
     */
    public JButton getShowButton()
    {
        final JButton showButton = new JButton(Actions.SHOW());

        Font font = showButton.getFont();
        showButton.setFont(font.deriveFont(Font.PLAIN, font.getSize2D() * .8f));

        showButton.getModel().addChangeListener
        (
            new ChangeListener()
            {
                private final char echoChar;
                {
                    // The echo character is captured when the button is created, and that
                    // character is what gets restored on release.
                    echoChar = BM2PINCodeField.this.getEchoChar();
                }

                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Model changes also fire on rollover and release; the digits show only while
                    // the button is pressed.
                    BM2PINCodeField.this.setEchoChar(showButton.getModel().isPressed() ? (char)0 : echoChar);
                }
            }
        );

        return showButton;
    }
}
