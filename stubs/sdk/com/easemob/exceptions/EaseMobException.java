/*
 * Stand-in for the Easemob chat SDK's checked exception (no registry serves it).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
