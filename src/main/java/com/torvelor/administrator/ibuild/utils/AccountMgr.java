/*
 * An empty class with no fields or methods.
 */
package com.torvelor.administrator.ibuild.utils;

public class AccountMgr {
}
