package com.dorrefen.applib.model;

import java.io.Serializable;

/**
 * One friend of the logged-in user, an element of the friend list that the server sends. No
 * caller reads a field yet.
 */
public class Friends implements Serializable {
}
