/*
 * Builds chart data for the work of a project's resources and returns it as JSON text. The
 * request's type parameter picks a builder: a bar chart of logged versus assigned work per person,
 * a timeline of each person's daily completed work, or two cumulative lines of assigned and done
 * work for one person. doPost first checks that the session user may enter the project and, when a
 * person is named, that the person belongs to the project or is assigned to it. It then calls one
 * static builder and maps its exceptions to HTTP errors. The builders read through DBBean prepared
 * statements or the service layer and serialize beans with Gson.
 */
package com.drasania.commercial.chart;

import com.drasania.base.property.PropertyProvider;
import com.drasania.commercial.chart.beans.BarDataBean;
import com.drasania.commercial.chart.beans.DatasetBean;
import com.drasania.commercial.chart.beans.DateValueBean;
import com.drasania.commercial.chart.beans.TimeChartBean;
import com.drasania.database.DBBean;
import com.drasania.hibernate.model.PnResourceWorkingDates;
import com.drasania.hibernate.model.project_space.ProjectSchedule;
import com.drasania.hibernate.model.resource_reports.ReportProjectUsers;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.persistence.PersistenceException;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.util.DateFormat;
import com.drasania.util.DateUtils;
import com.drasania.util.InvalidDateException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class ResourceWorkChartServlet
 */
public class ResourceWorkChartServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static Logger log = Logger.getLogger(ResourceWorkChartServlet.class);

    /**
     * Default constructor.
     */
    public ResourceWorkChartServlet() {
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // GET is handled exactly like POST, so every chart can be fetched either way.
        doPost(request, response);
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // A missing type becomes an empty string so the equals calls below cannot throw; an
        // unknown or missing type matches no branch and yields an empty body with status 200.
        String chartType = request.getParameter("type") == null ? "" : request.getParameter("type");
        String chartData = "";

        String projectId = request.getParameter("projectId");
        String startDate = request.getParameter("startDate");
        String endDate = request.getParameter("endDate");
        String personId = request.getParameter("userId");

        // The access check runs only when projectId is present; without it no chart branch below
        // matches either, so only an empty body is written.
        if (projectId != null) {
            ProjectSpace project = new ProjectSpace();

            project.setID(projectId);

            boolean allowed = SecurityProvider.isAllowedIn(SessionManager.getUser(), project);

            // A person given must be a member or an assigned resource of the project.
            if (allowed && (personId != null) && !"0".equals(personId)) {
                // A userId of "0" or none means all resources, so only a concrete person is
                // checked.
                allowed = SecurityProvider.isAllowedIn(new User(personId), project);

                if (!allowed) {
                    // This loop runs only when the person is not directly allowed in; it walks
                    // every assigned resource of the project.
                    for (ReportProjectUsers resource : ServiceFactory.getInstance().getPnPersonService().getAllAssignedResourcesByProjectIds(new Integer[] { new Integer(projectId) })) {
                        // The |= keeps allowed true once any resource matches; ids are compared as
                        // strings, so "07" would not match a user id of 7.
                        allowed |= String.valueOf(resource.getUserId()).equals(personId);
                    }
                }
            }

            if (!allowed) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
        }

        try {
            if (chartType.equals("TIMELINE") && projectId != null) {
                chartData = getTimeChart(projectId, startDate, endDate);
            }
            else if (chartType.equals("BAR") && projectId != null) {
                // "0" tells getBarChart to build one bar per assigned resource.
                chartData = getBarChart(projectId, "0");
            }
            else if (chartType.equals("BAR_USER") && projectId != null) {
                // With no userId this falls back to "0", which gives the same chart as BAR.
                String userId = ((request.getParameter("userId") == null) ? "0" : request.getParameter("userId"));

                chartData = getBarChart(projectId, userId);
            }
            else if (chartType.equals("CUMULATIVE") && projectId != null) {
                String userId = ((request.getParameter("userId") == null) ? "0" : request.getParameter("userId"));

                chartData = getResourceWorkChart(projectId, startDate, endDate, userId);
            }
        } catch (IllegalArgumentException e) {
            log.error("Bad chart request for project " + projectId, e);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        } catch (PersistenceException e) {
            log.error("Error building the chart of project " + projectId, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        // The JSON is sent as text/plain; the body is empty when no branch matched.
        response.setContentType("text/plain");
        response.getWriter().write(chartData);
    }

    /**
     * Returns JSON with labels and two datasets, logged work and assigned work. With userId "0"
     * there is one bar per assigned resource; otherwise there is a single bar for that person with
     * a blank label. Every pass adds exactly one entry to data, dataAssigned and strLables, so the
     * same index refers to the same person in all three.
     */
    public static String getBarChart(String projectId, String userId) throws PersistenceException {
        Integer[] pidList = new Integer[1];

        pidList[0] = new Integer(projectId);

        List<ReportProjectUsers> userList = null;
        DBBean db = new DBBean();
        DBBean dbAssigned = new DBBean();
        BarDataBean barData = new BarDataBean();
        ArrayList<String> strLables = new ArrayList<String>();
        ArrayList<Integer> data = new ArrayList<Integer>();
        ArrayList<Integer> dataAssigned = new ArrayList<Integer>();

        try {
            if ("0".equals(userId)) {
                userList = ServiceFactory.getInstance().getPnPersonService().getAllAssignedResourcesByProjectIds(pidList);

                Iterator<ReportProjectUsers> itrUser = userList.iterator();
                // The first query sums logged work rows that are not deleted and belong to active
                // assignments in this project; the second totals WORK on the person's active
                // assignments. An aggregate without GROUP BY returns one row even when nothing
                // matches, and getInt reads its SQL NULL as 0.
                String sql = "select SUM(PW.WORK) WORKSUM from PN_ASSIGNMENT_WORK PW JOIN PN_ASSIGNMENT PA ON  (PA.RECORD_STATUS = 'A' AND PA.OBJECT_ID = PW.OBJECT_ID  AND PA.SPACE_ID = ?) WHERE PW.PERSON_ID =  ? AND PW.IS_DELETED = '0'";
                String sqlAssigned = "select sum(WORK) as ASSIGNED_WORK from PN_ASSIGNMENT where SPACE_ID = ? and RECORD_STATUS = 'A' AND PERSON_ID = ?";

                // Each statement is prepared once and rebound for every user; clearParameters
                // drops the previous user's values first.
                db.prepareStatement(sql);
                dbAssigned.prepareStatement(sqlAssigned);

                while (itrUser.hasNext()) {
                    ReportProjectUsers objUser = itrUser.next();

                    db.pstmt.clearParameters();
                    db.pstmt.setString(1, projectId);
                    db.pstmt.setInt(2, objUser.getUserId());
                    db.executePrepared();

                    if (db.result.next()) {
                        data.add(db.result.getInt("WORKSUM"));
                    }
                    else {
                        data.add(0);
                    }

                    dbAssigned.pstmt.clearParameters();
                    dbAssigned.pstmt.setString(1, projectId);
                    dbAssigned.pstmt.setInt(2, objUser.getUserId());
                    dbAssigned.executePrepared();

                    if (dbAssigned.result.next()) {
                        dataAssigned.add(dbAssigned.result.getInt("ASSIGNED_WORK"));
                    }
                    else {
                        dataAssigned.add(0);
                    }

                    // The label is added after both values, keeping it aligned with them, e.g.
                    // labels ["A B"] with data [12] and assigned [20].
                    strLables.add(objUser.getFirstName() + " " + objUser.getLastName());
                }
            }
            else {
                db = new DBBean();
                dbAssigned = new DBBean();

                String sql = "select SUM(PW.WORK) WORKSUM from PN_ASSIGNMENT_WORK PW JOIN PN_ASSIGNMENT PA ON  (PA.RECORD_STATUS = 'A' AND PA.OBJECT_ID = PW.OBJECT_ID  AND PA.SPACE_ID = ?) WHERE PW.PERSON_ID =  ? AND PW.IS_DELETED = '0'";
                String sqlAssigned = "select sum(WORK) as ASSIGNED_WORK from PN_ASSIGNMENT where SPACE_ID = ? and RECORD_STATUS = 'A' AND PERSON_ID = ?";

                db.prepareStatement(sql);
                dbAssigned.prepareStatement(sqlAssigned);

                // A non-numeric userId throws here, and the catch below wraps it as
                // PersistenceException, so the servlet answers 500 rather than 400.
                Integer userIdInt = new Integer(userId);

                db.pstmt.clearParameters();
                db.pstmt.setString(1, projectId);
                db.pstmt.setInt(2, userIdInt);
                db.executePrepared();

                if (db.result.next()) {
                    data.add(db.result.getInt("WORKSUM"));
                }
                else {
                    data.add(0);
                }

                dbAssigned.pstmt.clearParameters();
                dbAssigned.pstmt.setString(1, projectId);
                dbAssigned.pstmt.setInt(2, userIdInt);
                dbAssigned.executePrepared();

                if (dbAssigned.result.next()) {
                    dataAssigned.add(dbAssigned.result.getInt("ASSIGNED_WORK"));
                }
                else {
                    dataAssigned.add(0);
                }

                // The single bar gets a one-space label.
                strLables.add(" ");
            }
        } catch (Exception e) {
            // Any failure, SQL or otherwise, is wrapped so the caller sees one exception type.
            throw new PersistenceException("Error building the bar chart of project " + projectId + " for person " + userId, e);
        } finally {
            // Both beans are released whether the queries succeeded or not.
            dbAssigned.release();
            db.release();
        }

        ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();
        DatasetBean datasetBean = new DatasetBean();

        // The first dataset holds logged work and the second holds assigned work; each uses one
        // hex color for both fill and stroke.
        datasetBean.setData(data);
        datasetBean.setFillColor("#16C7FE");
        datasetBean.setStrokeColor("#16C7FE");

        dataArray.add(datasetBean);

        DatasetBean datasetBeanAssigned = new DatasetBean();

        datasetBeanAssigned.setData(dataAssigned);
        datasetBeanAssigned.setFillColor("#FF0000");
        datasetBeanAssigned.setStrokeColor("#FF0000");
        dataArray.add(datasetBeanAssigned);

        barData.setLabels(strLables);
        barData.setDatasets(dataArray);

        Gson gson = new Gson();

        return gson.toJson(barData);
    }

    /**
     * Returns a JSON array with one series per assigned resource, holding that person's daily
     * completed work between two dates. The dates come from yyyy-MM-dd parameters, or default to
     * the project's actual start (or the current time) and a window of 30 days.
     */
    public static String getTimeChart(String projectId, String startDate, String endDate) {
        ArrayList<TimeChartBean> arrayList = new ArrayList<TimeChartBean>();
        TimeChartBean rootObj = new TimeChartBean();
        Integer[] pidList = new Integer[1];

        pidList[0] = new Integer(projectId);

        List<ReportProjectUsers> userList = ServiceFactory.getInstance().getPnPersonService().getAllAssignedResourcesByProjectIds(pidList);

        Iterator<ReportProjectUsers> itrUser = userList.iterator();
        DateFormat dateFormatter = SessionManager.getUser().getDateFormatter();
        Date startDt = null;
        Date endDt = null;

        // Both dates must be given; if only one is present, both come from the project schedule.
        if ((startDate != null) && (endDate != null)) {
            try {
                startDt = dateFormatter.parseDateString(startDate, "yyyy-MM-dd");
                endDt = dateFormatter.parseDateString(endDate, "yyyy-MM-dd");
            } catch (InvalidDateException ed) {
                // A bad date becomes IllegalArgumentException, which the servlet turns into 400.
                throw new IllegalArgumentException(ed.getMessage(), ed);
            }
        }
        else {
            ProjectSchedule prj = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectSchedule(Integer.parseInt(projectId));

            if (prj.getActualStart() != null) {
                startDt = prj.getActualStart();
            }
            else {
                startDt = new Date();
            }

            // A start day D gives an end of D plus 30 days.
            endDt = DateUtils.addDay(startDt, 30);
        }

        while (itrUser.hasNext()) {
            List<DateValueBean> dateValue = new ArrayList<DateValueBean>();
            ReportProjectUsers objUser = itrUser.next();

            // A fresh bean per person keeps each series separate in arrayList.
            rootObj = new TimeChartBean();

            rootObj.setLabel(objUser.getFirstName() + " " + objUser.getLastName());

            List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkDoneDetails(pidList, startDt, endDt, objUser.getUserId());

            Iterator<PnResourceWorkingDates> itr = list.iterator();

            try {
                // No rows at all give a single zero point at startDt, while rows whose work is all
                // zero or less leave the series with an empty data list.
                if (itr.hasNext()) {
                    while (itr.hasNext()) {
                        PnResourceWorkingDates objDate = itr.next();

                        // Only positive completed work is plotted; other rows are dropped.
                        if (objDate.getCompleted_work() > 0) {
                            DateValueBean bean = new DateValueBean();

                            bean.setDate(objDate.getWorkingDate());
                            bean.setValue(objDate.getCompleted_work());
                            dateValue.add(bean);
                        }
                    }
                }
                else {
                    DateValueBean bean = new DateValueBean();

                    bean.setDate(startDt);
                    bean.setValue(0.0);
                    dateValue.add(bean);
                }

                rootObj.setData(dateValue);
            } catch (Exception e) {
                // The error is only printed; the series is still added, possibly without data.
                e.printStackTrace();
            }

            arrayList.add(rootObj);
        }

        Gson gson = new Gson();

        return gson.toJson(arrayList);
    }

    /**
     * Returns JSON for two cumulative lines for one person from startDt onward, with no end date:
     * assigned work first, then work done. endDate is only checked for presence and is never
     * parsed, so it does not limit the range.
     */
    public static String getResourceWorkChart(String projectId, String startDate, String endDate, String userId) {
        Integer[] pidList = new Integer[1];

        pidList[0] = new Integer(projectId);

        DateFormat dateFormatter = SessionManager.getUser().getDateFormatter();
        Date startDt = null;

        // startDate is used only when endDate is also present; otherwise the start comes from the
        // project schedule.
        if ((startDate != null) && (endDate != null)) {
            try {
                startDt = dateFormatter.parseDateString(startDate, "yyyy-MM-dd");
            } catch (InvalidDateException ed) {
                throw new IllegalArgumentException(ed.getMessage(), ed);
            }
        }
        else {
            ProjectSchedule prj = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectSchedule(Integer.parseInt(projectId));

            if (prj.getActualStart() != null) {
                startDt = prj.getActualStart();
            }
            else {
                startDt = new Date();
            }
        }

        List<TimeChartBean> lineList = new ArrayList<TimeChartBean>();
        List<DateValueBean> dateValue = new ArrayList<DateValueBean>();
        List<DateValueBean> workDateValue = new ArrayList<DateValueBean>();
        TimeChartBean doneObj = new TimeChartBean();
        TimeChartBean workObj = new TimeChartBean();

        // Line labels are localized through PropertyProvider keys.
        doneObj.setLabel(PropertyProvider.get("prm.schedule.taskedit.workdone.label"));
        workObj.setLabel(PropertyProvider.get("prm.graph.taskchart.label"));

        // Passing null as the end date asks for all work-done rows from startDt on.
        List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkDoneDetails(pidList, startDt, null, new Integer(userId));

        Iterator<PnResourceWorkingDates> itr = list.iterator();
        double workDone = 0.0;
        double work = 0.0;

        try {
            // The done line starts with a zero point at startDt and then carries a running total,
            // e.g. rows 3, 0 and 5 give points 0, 3 and 8, with the 0 row skipped.
            if (itr.hasNext()) {
                DateValueBean bean = new DateValueBean();

                bean.setDate(startDt);
                bean.setValue(workDone);

                dateValue.add(bean);

                while (itr.hasNext()) {
                    PnResourceWorkingDates objDate = itr.next();

                    if (objDate.getCompleted_work() > 0) {
                        bean = new DateValueBean();

                        bean.setDate(objDate.getWorkingDate());
                        workDone = objDate.getCompleted_work() + workDone;
                        bean.setValue(workDone);
                        dateValue.add(bean);
                    }
                }
            } else {
                DateValueBean bean = new DateValueBean();

                bean.setDate(startDt);
                bean.setValue(0.0);
                dateValue.add(bean);
            }

            // Assigned work is read from getCompleted_work on the rows of getWorkAssignDetails and
            // summed the same way.
            List<PnResourceWorkingDates> workList = ServiceFactory.getInstance().getPnAssignmentService().getWorkAssignDetails(pidList, startDt, null, new Integer(userId));

            itr = workList.iterator();

            // Unlike the done line, no rows here leave the assigned line with no points at all,
            // not even a zero.
            if (itr.hasNext()) {
                DateValueBean workBean = new DateValueBean();

                workBean.setDate(startDt);
                workBean.setValue(work);
                workDateValue.add(workBean);

                while (itr.hasNext()) {
                    PnResourceWorkingDates objDate = itr.next();

                    if (objDate.getCompleted_work() > 0) {
                        workBean = new DateValueBean();

                        workBean.setDate(objDate.getWorkingDate());
                        work += objDate.getCompleted_work();
                        workBean.setValue(work);
                        workDateValue.add(workBean);
                    }
                }
            }

            doneObj.setData(dateValue);
            workObj.setData(workDateValue);

            // The assigned line always comes before the done line in the output array.
            lineList.add(workObj);
            lineList.add(doneObj);
        } catch (Exception e) {
            // The error is only printed; lineList may be empty, which serializes as [].
            e.printStackTrace();
        }

        Gson gson = new Gson();

        return gson.toJson(lineList);
    }
}
