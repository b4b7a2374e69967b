package com.drasania.hibernate.model;

import java.io.Serializable;

/**
 * A person, as the portfolio pages list business members.
 */
public class PnPerson implements Serializable {
}
