/*
 * Builds the JSON strings behind the dashboard charts. Each public static method gathers counts or
 * dated work values from buddy lists, the service factory's project and assignment services, or a
 * direct SQL query, packs them into chart beans and serializes them with Gson. Bar charts use a
 * BarDataBean with labels plus DatasetBeans, pie charts a list of ColorValueBeans, and time charts
 * a list of TimeChartBeans holding DateValueBean series. No state is shared between calls, but
 * most methods read the session user through SessionManager, so a user must be logged in first.
 * Many methods catch and print failures and return whatever was built so far instead of throwing.
 */
package com.drasania.commercial.chart.dao;

import com.drasania.base.property.PropertyProvider;
import com.drasania.commercial.chart.beans.BarDataBean;
import com.drasania.commercial.chart.beans.ColorValueBean;
import com.drasania.commercial.chart.beans.DatasetBean;
import com.drasania.commercial.chart.beans.DateValueBean;
import com.drasania.commercial.chart.beans.TimeChartBean;
import com.drasania.commercial.chart.utility.ChartUtility;
import com.drasania.database.DBBean;
import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.model.PnResourceWorkingDates;
import com.drasania.hibernate.model.project_space.ProjectSchedule;
import com.drasania.hibernate.service.IPnProjectSpaceService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.project.ProjectSpace;
import com.drasania.security.BuddyListBean;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.util.DateFormat;
import com.drasania.util.DateUtils;
import com.drasania.util.InvalidDateException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for Chart objects.
 */

public class ChartDAO {

    /**
     * Counts the members of the current space by login status, as pie chart JSON.
     */
    public static String getMemberCountPieChart() {
        // The buddy list's user and space both come from the session; getCurrentSpace supplies the
        // space whose members are counted.
        User user = SessionManager.getUser();
        BuddyListBean tBuddyListBean = new BuddyListBean();
        tBuddyListBean.setUser(user);
        tBuddyListBean.setSpace(user.getCurrentSpace());

        // Each teammate lands in exactly one bucket: logged in and working, working but not logged
        // in, or everyone else, which includes logged-in users without the working flag.
        int online10 = 0;
        int online600 = 0;
        int offline = 0;
        try {
            // loadLoginTime must run before iterating because it fills the login status and
            // working flag the loop tests; if it or the loop throws, the counts reached so far are
            // still reported.
            tBuddyListBean.loadLoginTime();
            User teammate;
            for (Iterator<User> blListIterator = tBuddyListBean.iterator(); blListIterator.hasNext(); ) {
                teammate = blListIterator.next();
                if (teammate.isUserLoginStatus() && teammate.isWorkingFlag()) {
                    online10++;
                } else if (!teammate.isUserLoginStatus() && teammate.isWorkingFlag()) {
                    online600++;
                } else {
                    offline++;
                }
            }
        } catch (Exception pnetEx) {
            //log error
            pnetEx.printStackTrace();
        }
        // Slice order matches bucket order, and all three slices are always emitted, with all-zero
        // values if loading failed before the loop.
        ArrayList<ColorValueBean> colorValues = new ArrayList<ColorValueBean>();
        ColorValueBean bean = new ColorValueBean("#0000FF", online10);
        colorValues.add(bean);
        bean = new ColorValueBean("#FFFF00", online600);
        colorValues.add(bean);
        bean = new ColorValueBean("#FF0000", offline);
        colorValues.add(bean);
        Gson gson = new Gson();
        // With 3, 1 and 4 teammates in the buckets, this yields a three-element JSON array
        // carrying those values with their colours, in that order.
        return gson.toJson(colorValues);
    }

    /**
     * Get status wise count
     */
    public static String getMemberCountChart(String barCount, String accountId) {
        SessionManager.getUser().getID();

        BarDataBean barData = new BarDataBean();
        // An empty or "0" account id skips all lookups, so the JSON of a fresh BarDataBean with no
        // labels or datasets is returned.
        if (!"".equals(accountId) && !"0".equals(accountId)) {

            // The id is parsed as an integer outside any try, so a non-numeric value throws
            // NumberFormatException out of this method.
            PnProjectSpace prj = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectSpace(Integer.parseInt(accountId));

            //create json data for labels

            ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();

            // Each list gets at most one entry, so the chart has one label, the project name, and
            // four datasets of one bar each.
            ArrayList<String> strLables = new ArrayList<String>();
            ArrayList<Integer> data = new ArrayList<Integer>();
            ArrayList<Integer> dataOnline = new ArrayList<Integer>();
            ArrayList<Integer> dataActive = new ArrayList<Integer>();
            ArrayList<Integer> dataInActive = new ArrayList<Integer>();

            // The total bar uses the user's theme colour; the three status bars reuse the pie
            // chart's colours in the same order.
            String color = ChartUtility.getUserThemeColor();

            int online10 = 0;
            int online600 = 0;
            int offline = 0;
            // total is incremented for every teammate iterated, so after a full loop it equals
            // online10 + online600 + offline.
            int total = 0;

            try {
                BuddyListBean tBuddyListBean = new BuddyListBean();
                tBuddyListBean.setUser(SessionManager.getUser());
                // The buddy list needs a loaded ProjectSpace rather than the PnProjectSpace
                // entity, so one is built from the entity's id and loaded before it is set as the
                // space.
                ProjectSpace prjSpace = new ProjectSpace();
                prjSpace.setID(prj.getProjectId().toString());
                prjSpace.load();
                tBuddyListBean.setSpace(prjSpace);
                tBuddyListBean.loadLoginTime();
                User teammate;
                for (Iterator<User> blListIterator = tBuddyListBean.iterator(); blListIterator.hasNext(); ) {
                    total++;
                    teammate = blListIterator.next();
                    if (teammate.isUserLoginStatus() && teammate.isWorkingFlag()) {
                        online10++;
                    } else if (!teammate.isUserLoginStatus() && teammate.isWorkingFlag()) {
                        online600++;
                    } else {
                        offline++;
                    }
                }

                // Label and values are added only after the loop completes; if anything above
                // throws, all four data lists stay empty while the datasets below are still
                // created.
                strLables.add(prj.getProjectName());
                data.add(total);

                dataOnline.add(online10);
                dataActive.add(online600);
                dataInActive.add(offline);

            } catch (Exception e) {
                e.printStackTrace();
            }
            //actual data initialization
            barData.setLabels(strLables);

            // Dataset order fixes bar order: total, then logged in and working, then working but
            // not logged in, then the rest.
            DatasetBean datasetBean = new DatasetBean();
            datasetBean.setFillColor(color);
            datasetBean.setStrokeColor(color);
            datasetBean.setData(data);

            dataArray.add(datasetBean);

            DatasetBean datasetBeanOnline = new DatasetBean();
            datasetBeanOnline.setFillColor("#0000FF");
            datasetBeanOnline.setStrokeColor("#0000FF");
            datasetBeanOnline.setData(dataOnline);
            dataArray.add(datasetBeanOnline);

            DatasetBean datasetBeanActive = new DatasetBean();
            datasetBeanActive.setFillColor("#FFFF00");
            datasetBeanActive.setStrokeColor("#FFFF00");
            datasetBeanActive.setData(dataActive);
            dataArray.add(datasetBeanActive);

            DatasetBean datasetBeanOffline = new DatasetBean();
            datasetBeanOffline.setFillColor("#FF0000");
            datasetBeanOffline.setStrokeColor("#FF0000");
            datasetBeanOffline.setData(dataInActive);
            dataArray.add(datasetBeanOffline);

            barData.setDatasets(dataArray);
        }
        Gson gson = new Gson();
        return gson.toJson(barData);
    }

    /**
     * Empty strings select the default window of 30 days from the project's actual start.
     */
    public static String getTimeChart(String projectId) {
        return getTimeChart(projectId, "", "");
    }

    /**
     * @return String
     */
    public static String getTimeChart(String projectId, String startDate, String endDate) {
        // Returns a one-element array whose series has an empty label and one point per
        // working-date row in the window, with an optional leading zero point.
        ArrayList<TimeChartBean> arrayList = new ArrayList<TimeChartBean>();
        List<DateValueBean> dateValue = new ArrayList<DateValueBean>();
        TimeChartBean rootObj = new TimeChartBean();
        DateFormat dateFormatter = SessionManager.getUser().getDateFormatter();
        Date startDt = null;
        Date endDt = null;

        // The schedule is loaded first because its actual start drives both the default window and
        // whether the zero point is added.
        ProjectSchedule prj = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectSchedule(Integer.parseInt(projectId));

        // Only both dates empty selects the default window, running 30 days from the actual start,
        // or from now when there is none; for example, an actual start on day D gives a window
        // from D to D+30.
        if ("".equals(startDate) && "".equals(endDate)) {
            if (prj.getActualStart() != null) {
                startDt = prj.getActualStart();
            } else {
                startDt = new Date();
            }
            endDt = DateUtils.addDay(startDt, 30);
        } else {
            // Any other combination, including a single empty date, goes to the user's formatter
            // with the year-month-day hours:minutes:seconds pattern, and a parse failure becomes
            // an IllegalArgumentException keeping the original message.
            try {
                startDt = dateFormatter.parseDateString(startDate, "yyyy-MM-dd HH:mm:ss");
                endDt = dateFormatter.parseDateString(endDate, "yyyy-MM-dd HH:mm:ss");

            } catch(InvalidDateException ed) {
                throw new IllegalArgumentException(ed.getMessage(), ed);
            }
        }

        // The assignment service takes an array of project ids; here it holds only this project.
        Integer[] pidList = new Integer[1];
        pidList[0] = new Integer(projectId);
        // Work-done rows for the window are kept in the order the service returns them.
        List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkDoneDetails(pidList, startDt, endDt);
        Iterator<PnResourceWorkingDates> itr = list.iterator();
        PnResourceWorkingDates objDate = null;

        try {
            rootObj.setLabel("");
            // With no rows the series stays empty, without the zero point either.
            if (itr.hasNext()) {
                // The zero point at the window start is prepended only when the window begins on
                // or before the actual start, so the line rises from zero where work began; a
                // window starting after it begins directly with the first row.
                if (prj.getActualStart() != null && (startDt.before(prj.getActualStart()) || startDt.equals(prj.getActualStart()))) {
                    DateValueBean bean = new DateValueBean();
                    bean.setDate(startDt);
                    bean.setValue(0.0);
                    dateValue.add(bean);
                }
                while (itr.hasNext()) {
                    objDate = itr.next();
                    DateValueBean bean = new DateValueBean();
                    bean.setDate(objDate.getWorkingDate());
                    // Each point is that row's own completed work, not a running total as in
                    // getProjectDataDataBean.
                    bean.setValue(objDate.getCompleted_work());
                    dateValue.add(bean);
                }
            }
            rootObj.setData(dateValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The series is added even when an exception interrupted filling it, so the array always
        // has one element.
        arrayList.add(rootObj);
        Gson gson = new Gson();
        return gson.toJson(arrayList);

    }


    /**
     * Builds two cumulative series, assigned and work done, over a window, optionally seeded with
     * starting totals when both date strings are given.
     */
    public static String getProjectDataDataBean(String projectId, String startDate, String endDate, String value1, String value2) {
        ProjectSchedule prj = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectSchedule(Integer.parseInt(projectId));
        // The default window mirrors getTimeChart, 30 days from the actual start or from now, and
        // is replaced only when both date strings are non-null; unlike getTimeChart, empty strings
        // are not treated as absent here.
        Date startDt = new Date();
        if (prj.getActualStart() != null) {
            startDt = prj.getActualStart();
        }
        Date endDt = DateUtils.addDay(startDt, 30);


        double workdone = 0.0;
        double workassigned = 0.0;
        ArrayList<TimeChartBean> arrayList = new ArrayList<TimeChartBean>();
        Integer[] pidList = new Integer[1];
        pidList[0] = new Integer(projectId);
        PnResourceWorkingDates objDate = null;
        // If either string is null, the default window and starting totals of zero are kept.
        if (startDate != null && endDate != null) {
            try {
                DateFormat dateFormatter = SessionManager.getUser().getDateFormatter();
                startDt = dateFormatter.parseDateString(startDate, "yyyy-MM-dd HH:mm:ss");
                endDt = dateFormatter.parseDateString(endDate, "yyyy-MM-dd HH:mm:ss");

                // Queried with no end date; the loop assigns rather than adds, so workassigned
                // starts from the completed work of the last row returned, or stays 0 when there
                // are none.
                List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkAssignDetails(pidList, startDt, null);
                Iterator<PnResourceWorkingDates> itr = list.iterator();
                while (itr.hasNext()) {
                    objDate = itr.next();
                    workassigned = objDate.getCompleted_work();
                }
                // Same pattern for the work-done starting value: the last row's completed work, or
                // 0.
                list = ServiceFactory.getInstance().getPnAssignmentService().getWorkDoneDetails(pidList, startDt, null);

                itr = list.iterator();
                while (itr.hasNext()) {
                    objDate = itr.next();
                    workdone = objDate.getCompleted_work();
                }

            } catch(InvalidDateException ed) {
                throw new IllegalArgumentException(ed.getMessage(), ed);
            }

        }
        // Work-done rows inside the window feed the running total below.
        List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkDoneDetails(pidList, startDt, endDt);
        Iterator<PnResourceWorkingDates> itr = list.iterator();

        TimeChartBean rootObj = new TimeChartBean();
        TimeChartBean rootAssign = new TimeChartBean();

        try {
            // If a label lookup or any later step throws, the catch leaves arrayList empty and an
            // empty JSON array is returned.
            rootAssign.setLabel(PropertyProvider.get("prm.graph.assigned.label"));
            rootObj.setLabel(PropertyProvider.get("prm.graph.workdone.label"));
            List<DateValueBean> dateValue = new ArrayList<DateValueBean>();
            while (itr.hasNext()) {

                objDate = itr.next();
                DateValueBean bean = new DateValueBean();
                bean.setDate(objDate.getWorkingDate());
                // Running sum: rows of 2, 3 and 1 starting from 0 give points 2, 5 and 6, each
                // dated by its row's working date.
                workdone = workdone + objDate.getCompleted_work();
                bean.setValue(workdone);
                dateValue.add(bean);

            }
            //cumulative assigned work


            List<PnResourceWorkingDates> listWork = ServiceFactory.getInstance().getPnAssignmentService().getWorkAssignDetails(pidList, startDt, endDt);
            Iterator<PnResourceWorkingDates> itrOther = listWork.iterator();
            List<DateValueBean> dateAssigned = new ArrayList<DateValueBean>();
            while (itrOther.hasNext()) {

                objDate = itrOther.next();
                DateValueBean beanAssigned = new DateValueBean();
                beanAssigned.setDate(objDate.getWorkingDate());

                // Same running sum for assigned work, continuing from the seeded starting value.
                workassigned = workassigned + objDate.getCompleted_work();
                beanAssigned.setValue(workassigned);
                dateAssigned.add(beanAssigned);

            }

            rootAssign.setData(dateAssigned);
            rootObj.setData(dateValue);
            // Assigned comes before work done in the output; both are added only when the whole
            // try succeeds.
            arrayList.add(rootAssign);
            arrayList.add(rootObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(arrayList);

    }

    /**
     * Builds cumulative assigned, cumulative done and remaining series over every row the services
     * return for this project, with no date window.
     */
    public static String getProjectDataDataBean(String projectId) {



        ArrayList<TimeChartBean> arrayList = new ArrayList<TimeChartBean>();
        Integer[] pidList = new Integer[1];
        pidList[0] = new Integer(projectId);
        double workdone = 0.0;
        double workassigned = 0.0;
        double workRemaing = 0.0;
        List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkDoneDetails(pidList);
        Iterator<PnResourceWorkingDates> itr = list.iterator();


        TimeChartBean rootObj = new TimeChartBean();
        TimeChartBean rootAssign = new TimeChartBean();
        TimeChartBean rootRemaing = new TimeChartBean();

        try {
            rootAssign.setLabel(PropertyProvider.get("prm.graph.assigned.label"));
            rootObj.setLabel(PropertyProvider.get("prm.graph.workdone.label"));
            rootRemaing.setLabel(PropertyProvider.get("prm.graph.remaining.label"));
            List<DateValueBean> dateValue = new ArrayList<DateValueBean>();
            List<DateValueBean> remainingValues = new ArrayList<DateValueBean>();

            PnResourceWorkingDates objDate = null;
            List<PnResourceWorkingDates> listWork = ServiceFactory.getInstance().getPnAssignmentService().getWorkAssignDetails(pidList);
            Iterator<PnResourceWorkingDates> itrOther = listWork.iterator();
            List<DateValueBean> dateAssigned = new ArrayList<DateValueBean>();

            while (itrOther.hasNext()) {
                objDate = itrOther.next();
                DateValueBean beanAssigned = new DateValueBean();
                beanAssigned.setDate(objDate.getWorkingDate());
                workassigned = workassigned + objDate.getCompleted_work();
                beanAssigned.setValue(workassigned);
                dateAssigned.add(beanAssigned);
            }

            // Remaining starts at the full assigned total, which is why the assigned loop must
            // finish before the work-done loop runs.
            workRemaing = workassigned;
            boolean anyWorkDone = false;
            while (itr.hasNext()) {
                anyWorkDone = true;

                objDate = itr.next();
                DateValueBean bean = new DateValueBean();
                bean.setDate(objDate.getWorkingDate());
                workdone = workdone + objDate.getCompleted_work();

                bean.setValue(workdone);
                dateValue.add(bean);

                DateValueBean beanRem = new DateValueBean();
                beanRem.setDate(objDate.getWorkingDate());
                // Each remaining point records the balance before that row's work is subtracted;
                // for example, an assigned total of 10 with done rows of 4 then 3 gives remaining
                // points 10 and 6, and the closing point below adds 3.
                beanRem.setValue(workRemaing);
                remainingValues.add(beanRem);
                workRemaing = workRemaing - objDate.getCompleted_work();



            }
            // The closing point reuses the last done row's date with the final balance, so that
            // date appears twice in the remaining series; the flag keeps objDate from being the
            // last assigned row, or null, when no work was done.
            if (anyWorkDone)	{

                DateValueBean beanRem = new DateValueBean();
                beanRem.setDate(objDate.getWorkingDate());
                beanRem.setValue(workRemaing);
                remainingValues.add(beanRem);
            }

            rootAssign.setData(dateAssigned);
            rootObj.setData(dateValue);
            rootRemaing.setData(remainingValues);
            // Output order is assigned, done, remaining.
            arrayList.add(rootAssign);
            arrayList.add(rootObj);
            arrayList.add(rootRemaing);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        return gson.toJson(arrayList);

    }

    /**
     * Get Task Count
     */
    public static String getTaskDetails(String projectId) {

        // Nothing here is caught, so a non-numeric id or a failing service call propagates to the
        // caller.
        IPnProjectSpaceService projectSpaceService = ServiceFactory.getInstance().getPnProjectSpaceService();

        ProjectSchedule projectSchedule = projectSpaceService.getProjectSchedule(Integer.parseInt(projectId));

        BarDataBean barData = new BarDataBean();
        ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();
        ArrayList<String> strLables = new ArrayList<String>();
        ArrayList<Integer> data = new ArrayList<Integer>();

        //task
        strLables.add("Task");
        // The total count comes from the service by string id, while the late and completed counts
        // come from the schedule loaded above by integer id.
        data.add(projectSpaceService.getProjectTaskListCount(projectId).intValue());
        barData.setLabels(strLables);

        // Three one-value datasets under the single label give three bars in the order total,
        // late, completed.
        DatasetBean datasetBean = new DatasetBean();
        datasetBean.setFillColor("#FFFF00");
        datasetBean.setStrokeColor("#FFFF00");
        datasetBean.setData(data);
        dataArray.add(datasetBean);

        //Lates Task
        data = new ArrayList<Integer>();
        data.add(projectSchedule.getNumberOfLateTasks());
        datasetBean = new DatasetBean();
        datasetBean.setFillColor("#FF0000");
        datasetBean.setStrokeColor("#FF0000");
        datasetBean.setData(data);
        dataArray.add(datasetBean);

        //completed tasks
        data = new ArrayList<Integer>();
        data.add(projectSchedule.getNumberOfCompletedTasks());
        datasetBean = new DatasetBean();
        datasetBean.setFillColor("#0000FF");
        datasetBean.setStrokeColor("#0000FF");
        datasetBean.setData(data);
        dataArray.add(datasetBean);

        barData.setDatasets(dataArray);
        Gson gson = new Gson();
        return gson.toJson(barData);

    }
    /**
     *
     * @param projectId
     * @return String
     */
    public static String getProjectStatus(String projectId) {
        // Id "0" or any exception returns an empty string, while a loaded project whose id differs
        // from the requested one yields the JSON of an empty list.
        ArrayList<ColorValueBean> colorValues = null;
        String returnValue = "";
        try {
            if (!"0".equals(projectId)) {
                colorValues = new ArrayList<ColorValueBean>();
                ProjectSpace project = new ProjectSpace();
                project.setID(projectId);
                project.load();

                ColorValueBean bean = null;
                // The id comparison checks that load found the requested project; otherwise no
                // slices are added.
                if (project.getID().equals(projectId)) {
                    final Double percentComplete = Double.valueOf(project.getPercentComplete());
                    final Double percentNotDone = 100 - percentComplete;
                    // intValue truncates, so only a completion above -1 and at most 0 reaches this
                    // branch; 0.5 complete gives 99.5 not done, which truncates to 99 and takes
                    // the else branch with slices 99 and 0.
                    if (percentNotDone.intValue() == 100) {
                        bean = new ColorValueBean("#FF0000", 1500);
                        colorValues.add(bean);
                        bean = new ColorValueBean("#FFFFFF", 1);
                        colorValues.add(bean);
                    } else {
                        // Each slice truncates on its own, so the two can sum to 99: 40.5 complete
                        // gives 59 and 40.
                        bean = new ColorValueBean("#FF0000", percentNotDone.intValue());
                        colorValues.add(bean);
                        bean = new ColorValueBean("#00FF00", percentComplete.intValue());
                        colorValues.add(bean);
                    }
                }
                Gson gson = new Gson();
                returnValue = gson.toJson(colorValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Get Task Count
     */
    public static String getTaskCountChart() {

        BarDataBean barData = new BarDataBean();
        ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();
        ArrayList<String> strLables = new ArrayList<String>();
        ArrayList<Integer> data = new ArrayList<Integer>();

        //Working Task
        strLables.add("Task");
        // Each bar is a separate query through getTaskCount, so each window is measured from its
        // own query time; the argument 61 only selects the catch-all branch for older than 60
        // hours.
        data.add(getTaskCount(8));
        barData.setLabels(strLables);

        DatasetBean datasetBean = new DatasetBean();
        datasetBean.setFillColor("#0000FF");
        datasetBean.setStrokeColor("#0000FF");
        datasetBean.setData(data);
        dataArray.add(datasetBean);

        //Tasks active between 8 and 60 hours ago
        data = new ArrayList<Integer>();
        data.add(getTaskCount(60));
        datasetBean = new DatasetBean();
        datasetBean.setFillColor("#FFFF00");
        datasetBean.setStrokeColor("#FFFF00");
        datasetBean.setData(data);
        dataArray.add(datasetBean);

        //No Activitiy Tasks
        data = new ArrayList<Integer>();
        data.add(getTaskCount(61));
        datasetBean = new DatasetBean();
        datasetBean.setFillColor("#FF0000");
        datasetBean.setStrokeColor("#FF0000");
        datasetBean.setData(data);
        dataArray.add(datasetBean);

        barData.setDatasets(dataArray);
        Gson gson = new Gson();
        return gson.toJson(barData);

    }

    /**
     * Counts tasks of the current business's projects by assignment activity.
     * @param hours 8 for the last 8 hours, 60 for 8 to 60 hours ago, anything else for older
     */
    public static int getTaskCount(int hours) {
        // The three queries differ only in the modification-time window on the joined assignment,
        // with strict bounds on both ends; each counts distinct active tasks of type task in plans
        // of the listed spaces and ends in an open IN list that the loop below closes. A task with
        // assignments in several windows is counted in each.
        String sql = (hours == 8) ? "SELECT count(DISTINCT PW.TASK_ID) TASKCNT FROM PN_PLAN_HAS_TASK PHT, PN_SPACE_HAS_PLAN SHP, PN_TASK PW " +
                "JOIN PN_ASSIGNMENT PA" +
                " ON  PA.OBJECT_ID = PW.TASK_ID " +
                " AND PA.MODIFIED_DATE < now()" +
                " AND PA.MODIFIED_DATE > DATE_SUB(now(), INTERVAL 8 HOUR) " +
                " WHERE PW.RECORD_STATUS = 'A' " +
                "AND PW.TASK_TYPE = 'task' " +
                " AND PHT.TASK_ID = PW.TASK_ID " +
                "  AND SHP.PLAN_ID = PHT.PLAN_ID " +
                " AND SHP.SPACE_ID IN ( " :

                (hours == 60) ? "SELECT count(DISTINCT PW.TASK_ID) TASKCNT FROM PN_PLAN_HAS_TASK PHT, PN_SPACE_HAS_PLAN SHP, PN_TASK PW " +
                "JOIN PN_ASSIGNMENT PA" +
                " ON  PA.OBJECT_ID = PW.TASK_ID " +
                " AND PA.MODIFIED_DATE < DATE_SUB(now(), INTERVAL 8 HOUR) AND PA.MODIFIED_DATE > DATE_SUB(now(), INTERVAL 60 HOUR) " +
                " WHERE PW.RECORD_STATUS = 'A' " +
                "AND PW.TASK_TYPE = 'task' " +
                " AND PHT.TASK_ID = PW.TASK_ID " +
                "  AND SHP.PLAN_ID = PHT.PLAN_ID " +
                " AND SHP.SPACE_ID IN ( " :

                "SELECT count(DISTINCT PW.TASK_ID) TASKCNT FROM PN_PLAN_HAS_TASK PHT, PN_SPACE_HAS_PLAN SHP, PN_TASK PW " +
                "JOIN PN_ASSIGNMENT PA" +
                " ON  PA.OBJECT_ID = PW.TASK_ID " +
                " AND PA.MODIFIED_DATE < DATE_SUB(now(), INTERVAL 60 HOUR) " +
                " WHERE PW.RECORD_STATUS = 'A' " +
                "AND PW.TASK_TYPE = 'task' " +
                " AND PHT.TASK_ID = PW.TASK_ID " +
                "  AND SHP.PLAN_ID = PHT.PLAN_ID " +
                " AND SHP.SPACE_ID IN ( ";
        // The current space's id is parsed as an integer and passed as the business id for the
        // project lookup.
        User user = SessionManager.getUser();

        List<PnProjectSpace> list = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectsByBusinessId(Integer.parseInt(user.getCurrentSpace().getID()));

        DBBean db = new DBBean();
        String param = "";
        int taskCount = 0;
        // With no projects the query never runs and 0 is returned, so an empty IN list is never
        // sent.
        if (list != null && list.size() > 0) {
            try {
                for(PnProjectSpace prj : list) {
                    // Ids are joined with a trailing comma that the substring below drops;
                    // projects 4 and 9 give "4,9", closing the clause as IN ( 4,9).
                    param += prj.getProjectId() + ",";
                }
                param = param.substring(0, param.length() - 1);
                sql += param + ")";

                db.prepareStatement(sql);
                db.executePrepared();
                // A COUNT query returns a single row; the if only guards against a missing one.
                if (db.result.next()) {
                    taskCount = db.result.getInt("TASKCNT");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // release runs whether or not the query succeeded; errors are printed and the
                // count stays 0.
                db.release();
            }
        }

        return taskCount;
    }
}
