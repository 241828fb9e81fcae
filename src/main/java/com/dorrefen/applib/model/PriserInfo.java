package com.dorrefen.applib.model;

import java.io.Serializable;

/**
 * One user who liked a project, as ProjectInfo.prisers holds it. No caller reads a field yet.
 */
public class PriserInfo implements Serializable {
}
