package com.drasania.hibernate.model.project_space;

import java.io.Serializable;

/**
 * A member of a project's team, as the assignment look-ups list them.
 */
public class Teammate implements Serializable {
}
