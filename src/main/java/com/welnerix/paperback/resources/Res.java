/*
 * Declares no members and holds no resource ids.
 */
package com.welnerix.paperback.resources;

final public class Res {
}
