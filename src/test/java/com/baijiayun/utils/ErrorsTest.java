/*
 * Errors keeps two lookups with separate number spaces: 10002 finds E10002 by its own number but
 * E50001 by remote number, and a number missing from a table gives null.
 */
package com.baijiayun.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ErrorsTest {

  @Test
  public void looksAnErrorUpByItsNumberAndByItsRemoteNumber() {
    assertSame(Errors.E10002, Errors.getErrorByNum(10002));
    assertSame(Errors.E50001, Errors.getErrorByRemoteNum(10002));
  }

  @Test
  public void unknownNumbersFindNothing() {
    assertNull(Errors.getErrorByNum(12345));
    assertNull(Errors.getErrorByRemoteNum(50001));
  }
}
