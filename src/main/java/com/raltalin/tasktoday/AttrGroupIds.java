/*
 * Empty final class with no members and no behaviour.
 */
package com.raltalin.tasktoday;

public final class AttrGroupIds {
}
