/*
 * Text field that accepts an edit only while the resulting text is at most maxLength characters
 * long; the one-argument constructor uses the column count as the limit.
 */
package de.pelmetra.util.swing;

public class RestrictedLengthField extends RestrictedTextField
{
  private int maxLength;


  public RestrictedLengthField(int col)
  {
    this(col, col);
  }


  public RestrictedLengthField(int col, int maxLength)
  {
    super(col);
    this.maxLength = maxLength;
  }


  @Override
  protected boolean check(String s)
  {
    if(s.length()<=maxLength)
    {
      return true;
    }
    return false;
  }
}
