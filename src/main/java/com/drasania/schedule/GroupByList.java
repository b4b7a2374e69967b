/*
 * Keeps group-by strings in insertion order in a linked list and mirrors each one in a map keyed
 * by the string itself, so callers can iterate in order or look up membership by key; add, remove
 * and clear always update both structures together.
 */
package com.drasania.schedule;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents an ordered list of group-by attributes, with a map for lookup.
 */
public class GroupByList implements Serializable
{
    private final List groupByList = new LinkedList();
    private final HashMap groupByListMap = new HashMap();
    
    public GroupByList()
    {
    }

    /**
     * Adding the same string twice stores it twice in the list but only once in the map.
     */
    public void add( String groupBy )
    {
        groupByListMap.put( groupBy, groupBy );
        groupByList.add( groupBy );
    }

    public void remove( String groupBy )
    {
        groupByListMap.remove( groupBy );
        groupByList.remove( groupBy );
    }

    /**
     * Returns a read-only view that still reflects later add, remove and clear calls.
     */
    public List getList()
    {
        return Collections.unmodifiableList( groupByList );
    }

    public void clear()
    {
        groupByListMap.clear();
        groupByList.clear();
    }

    boolean isEmpty()
    {
        return groupByList.size()==0;
    }

    public Map getMap()
    {
        return Collections.unmodifiableMap( groupByListMap );
    }

    public int size()
    {
        return groupByList.size();
    }

    public Iterator iterator()
    {
        return groupByList.iterator();
    }
}
