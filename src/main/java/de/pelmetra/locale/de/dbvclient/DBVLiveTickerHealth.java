/*
 * Four health states, each mapped to a PelmeTraMessage level, plus a flag that tells NOT_ACTIVE
 * apart from the rest.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTraMessage;

public enum DBVLiveTickerHealth
{
  NOT_ACTIVE,
  OK,
  WARNING,
  ERROR;
  
  public PelmeTraMessage.Level getMessageLevel()
  {
    PelmeTraMessage.Level level;

    // NOT_ACTIVE and OK both map to INFO.
    switch (this)
    {
      case NOT_ACTIVE:
      case OK:
        level = PelmeTraMessage.Level.INFO;
        break;
      case WARNING:
        level = PelmeTraMessage.Level.WARNING;
        break;
      case ERROR:
        level = PelmeTraMessage.Level.ERROR;
        break;
      default:
        throw new IncompatibleClassChangeError();
    }
    
    return level;
  }
  
  public boolean isActive()
  {
    if (this != NOT_ACTIVE)
      return true;
    
    return false;
  }
}
