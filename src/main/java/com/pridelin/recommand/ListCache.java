/*
 * Holds the list-page state kept in MyApplication across activity instances.
 */
package com.pridelin.recommand;

import java.util.ArrayList;

public final class ListCache {
  public ArrayList items;
  public int totalPages;
  public int currentPage;
}
