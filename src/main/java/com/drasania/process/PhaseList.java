package com.drasania.process;

import java.util.ArrayList;

/**
 * The phases of a process, in sequence.
 */
public class PhaseList extends ArrayList<Phase> {
}
