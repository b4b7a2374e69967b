package com.drasania.schedule;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Uses the database function TEST_CYCLIC to detect the presence of cyclic dependencies.
 */
public class CyclicDependencyDetectorV2
{
    /**
     * Checks for the presence of a cyclic dependency related to the specified task.
     * @param entry the schedule entry to check for cyclic dependencies.
     * @param schedule the schedule the entry belongs to.
     * @return true if a cyclic dependency exists.
     */
    public boolean hasCycle( ScheduleEntry entry, Schedule schedule )
        throws PersistenceException
    {
        // Stays false when the entry has no predecessors and no parent task.
        boolean hasCycle = false;

        DBBean db = new DBBean();
        try
        {
            // One prepared statement serves every check; its two parameters are rebound before
            // each execution.
            db.prepareStatement( "SELECT TEST_CYCLIC(?,?) AS DEPENDENCY" );

            Iterator dependencies = entry.getPredecessors().getInternalList().iterator();
            while( dependencies.hasNext() )
            {
                TaskDependency dependency = (TaskDependency) dependencies.next();

                // Argument order matters: the entry comes first and the predecessor second, while
                // the parent check below binds the parent first and the entry second.
                db.pstmt.setString( 1, entry.getID() );
                db.pstmt.setString( 2, dependency.getDependencyID() );

                db.executePrepared();
                // A query that returns no row counts as no cycle.
                if( db.result.next() )
                {
                    if( db.result.getInt( "DEPENDENCY" ) > 0 )
                    {
                        hasCycle = true;
                        // Stop at the first cyclic predecessor; later ones are not queried, though
                        // the parent check below still runs.
                        break;
                    }
                }
            }

            // The parent task must not depend on this task either.
            if( entry.getParentTaskID() != null )
            {
                db.pstmt.setString( 1, entry.getParentTaskID() );
                db.pstmt.setString( 2, entry.getID() );

                db.executePrepared();
                if( db.result.next() )
                {
                    if( db.result.getInt( "DEPENDENCY" ) > 0 )
                    {
                        hasCycle = true;
                    }
                }
            }
        }
        catch( SQLException sqle )
        {
            throw new PersistenceException( sqle );
        }
        finally
        {
            // Runs on success and on failure, after the SQLException has been wrapped.
            db.release();
        }

        return hasCycle;
    }

    /**
     * Returns the predecessor dependencies of the specified entry that form a cycle.
     * @param entry the schedule entry whose predecessors are checked.
     * @param schedule the schedule the entry belongs to.
     * @return the list of cyclic task dependencies, empty if there are none.
     */
    public List getCyclicDependencies( ScheduleEntry entry, Schedule schedule )
        throws PersistenceException
    {
        List cyclicDependencies = new ArrayList();
        DBBean db = new DBBean();
        try
        {
            db.prepareStatement( "SELECT TEST_CYCLIC(?,?) AS DEPENDENCY " );

            // Unlike hasCycle, every predecessor is tested and the parent task is not checked.
            Iterator dependencies = entry.getPredecessors().getInternalList().iterator();
            while( dependencies.hasNext() )
            {
                TaskDependency dependency = (TaskDependency) dependencies.next();

                db.pstmt.setString( 1, entry.getID() );
                db.pstmt.setString( 2, dependency.getDependencyID() );

                db.executePrepared();
                if( db.result.next() )
                {
                    if( db.result.getInt( "DEPENDENCY" ) > 0 )
                    {
                        cyclicDependencies.add( dependency );
                    }
                }
            }
        }
        catch( SQLException sqle )
        {
            throw new PersistenceException( sqle );
        }
        finally
        {
            db.release();
        }

        return cyclicDependencies;
    }
}
