package de.pelmetra.movement.balance;

import de.pelmetra.movement.BegegnungAbteilungMovement;

/**
 * Formel für den Wert eines Movements.
 *
 */
public interface MovementBalanceFunction {

  /**
   * Rechnet den Wert für das Movement aus.
   *
   * @param movement Das Movement
   * @return Der Wert
   */
  public double getBalance(BegegnungAbteilungMovement movement);

}
