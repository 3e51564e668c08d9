/*
 * Rates a partial movement by its Q4 value, computed with no missing pair (0).
 */
package de.pelmetra.movement.balance;

import de.pelmetra.movement.BegegnungAbteilungMovement;

/**
 * Wert nach Q4-Formel.
 *
 */
public class Q4MovementBalanceFunction implements MovementBalanceFunction {

  public Q4MovementBalanceFunction () {}

  @Override
  public double getBalance(BegegnungAbteilungMovement movement) {
    return new MovementBalance(movement, 0).getQ4();
  }
}
