/*
 * Builds chart data as JSON strings for the chart servlets. Each static method looks up projects,
 * schedules, task counts or captured work through the ServiceFactory services. It copies the
 * results into chart beans: TimeChartBean points, BarDataBean labels with DatasetBean series, or
 * ColorValueBean pairs. A new Gson then serializes the result. The class keeps no state, so calls
 * are independent. Most methods call SessionManager.getUser() directly, so they need a session
 * user. In the bar charts every dataset holds one value per label, in the same order as the
 * labels.
 */
package com.drasania.commercial.chart;

import com.drasania.commercial.chart.beans.BarDataBean;
import com.drasania.commercial.chart.beans.ColorValueBean;
import com.drasania.commercial.chart.beans.DatasetBean;
import com.drasania.commercial.chart.beans.DateValueBean;
import com.drasania.commercial.chart.beans.TimeChartBean;
import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.model.PnResourceWorkingDates;
import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.model.project_space.ProjectSchedule;
import com.drasania.hibernate.service.IPnProjectSpaceService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SessionManager;
import com.drasania.util.DateFormat;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ChartDataBuilder {
	
	public static String getMultiLineDataAPI(){
		ArrayList<TimeChartBean> arrayList = new ArrayList<TimeChartBean>();
		
		String userId = SessionManager.getUser().getID();
		String businessId = SessionManager.getUser().getCurrentSpace().getID();
		// Both ids come from the session user and are parsed as ints, so an id that is not numeric
		// throws NumberFormatException before any query runs.
		List<PnProjectSpace> lst =  ServiceFactory.getInstance().getPnProjectSpaceService().getProjectsByBusinessAndUserId(Integer.parseInt(businessId),Integer.parseInt(userId));
		// With no projects the result is "[]"; otherwise the result holds exactly one series that
		// covers all of the projects together.
		if(lst!=null && lst.size()>0){
			int i = 0;
			// The array is sized to the list and filled in the list's order, so every slot is set
			// before the summary query runs.
			Integer[] pidList = new Integer[lst.size()];
			for(PnProjectSpace prj: lst){
				pidList[i++] = prj.getProjectId();
			}
			arrayList.add(getProjectDataDataBean(pidList));
			
		}
		Gson gson = new Gson();
		
		return gson.toJson(arrayList);
	}
	
	/**
	 * Turns the captured-work summary for the given project ids into one series with an empty
	 * label, holding a (date, completed work) point per row in the order the service returns them.
	 */
	public static TimeChartBean  getProjectDataDataBean(Integer[] pidList) {
		// The returned list is iterated without a null check, so the service must return a list,
		// possibly empty.
		List<PnResourceWorkingDates> list = ServiceFactory.getInstance().getPnAssignmentService().getWorkCapturedSummary(pidList);
		Iterator<PnResourceWorkingDates> itr = list.iterator();
		TimeChartBean rootObj = new TimeChartBean();
		DateFormat dateFormatter= SessionManager.getUser().getDateFormatter();
		String workingDayText = "";
		try {
			rootObj.setLabel("");
			List<DateValueBean> dateValue = new ArrayList<DateValueBean>();
			while(itr.hasNext()){
				PnResourceWorkingDates objDate = itr.next();
				DateValueBean bean = new DateValueBean();
				// The format-then-parse round trip with "d/M/yy" keeps only the day, month and
				// two-digit year, so any time of day in the working date is not carried into the
				// point.
				workingDayText = dateFormatter.formatDate(objDate.getWorkingDate(), "d/M/yy");
				Date workingDay = dateFormatter.parseDateString(workingDayText, "d/M/yy");
				bean.setDate(workingDay);
				bean.setValue(objDate.getCompleted_work());
				dateValue.add(bean);
			}
			rootObj.setData(dateValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootObj;
	}
	
	 /**
	  * Builds one bar group for each project the session user is a member of.
	  */
	 public static String getBarChartDataDetailed(){
		
		 
		 BarDataBean barData = new BarDataBean();
		 ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();
		 ArrayList<String> strLables = new ArrayList<String>();
		 ArrayList<Integer> data = new ArrayList<Integer>();
		 ArrayList<Integer> completed = new ArrayList<Integer>();
		 ArrayList<Integer> late = new ArrayList<Integer>();
		 ArrayList<Integer> unassigned = new ArrayList<Integer>();
		 
		 DatasetBean datasetBean; 
		 String userId = SessionManager.getUser().getID();
		 // An empty project list yields empty labels and four empty datasets.
		 List<PnProjectSpace> lst =  ServiceFactory.getInstance().getPnProjectSpaceService().getProjectsByMemberId(Integer.parseInt(userId));
			
		 IPnProjectSpaceService projectSpaceService ;
		 ProjectSchedule projectSchedule;
		 for( PnProjectSpace prj: lst){
			 projectSpaceService = ServiceFactory.getInstance().getPnProjectSpaceService();
			 projectSchedule = projectSpaceService.getProjectSchedule(prj.getProjectId());	
			 strLables.add(prj.getProjectName());
			
			// The Long count is narrowed with intValue to fit the Integer dataset.
			Long taskCount = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectTaskListCount(prj.getProjectId().toString());
			// All four lists are appended in the same pass as the label, so index i in each
			// dataset refers to the project at label i.
			data.add(taskCount.intValue());
			
			 completed.add(projectSchedule.getNumberOfCompletedTasks());
			 late.add(projectSchedule.getNumberOfLateTasks());
			 unassigned.add(projectSchedule.getNumberOfUnassignedTasks());
			
		 }
		 barData.setLabels(strLables);
		 
		 // The dataset order is fixed at total tasks, completed, late, unassigned, and each
		 // dataset uses one color for both fill and stroke.
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#16C7FE");
		 datasetBean.setStrokeColor("#16C7FE");
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#16C700");
		 datasetBean.setStrokeColor("#16C700");
		 datasetBean.setData(completed);
		 dataArray.add(datasetBean);
		 				 		
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#FF0000");
		 datasetBean.setStrokeColor("#FF0000");
		 datasetBean.setData(late);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#000000");
		 datasetBean.setStrokeColor("#000000");
		 datasetBean.setData(unassigned);
		 dataArray.add(datasetBean);
		 
		 
		 
		 
		 barData.setDatasets(dataArray);
		 
		 
		 
		 Gson gson = new Gson();
         
	     return gson.toJson(barData);
	}
	 
	 
	 /**
	  * Same layout as the method above, but the projects come from the business whose id the
	  * caller passes, which must parse as an int.
	  */
	 public static String getBarChartDataDetailed(String accountId){
			
		 
		 BarDataBean barData = new BarDataBean();
		 ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();
		 ArrayList<String> strLables = new ArrayList<String>();
		 ArrayList<Integer> data = new ArrayList<Integer>();
		 ArrayList<Integer> completed = new ArrayList<Integer>();
		 ArrayList<Integer> late = new ArrayList<Integer>();
		 ArrayList<Integer> unassigned = new ArrayList<Integer>();
		 
		 DatasetBean datasetBean; 
		 SessionManager.getUser().getID();
		 List<PnProjectSpace> lst =  ServiceFactory.getInstance().getPnProjectSpaceService().getProjectsByBusinessId(Integer.parseInt(accountId));
			
		 IPnProjectSpaceService projectSpaceService ;
		 ProjectSchedule projectSchedule;
		 for( PnProjectSpace prj: lst){
			 projectSpaceService = ServiceFactory.getInstance().getPnProjectSpaceService();
			 projectSchedule = projectSpaceService.getProjectSchedule(prj.getProjectId());	
			 strLables.add(prj.getProjectName());
			
			Long taskCount = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectTaskListCount(prj.getProjectId().toString());
			data.add(taskCount.intValue());
			
			 completed.add(projectSchedule.getNumberOfCompletedTasks());
			 late.add(projectSchedule.getNumberOfLateTasks());
			 unassigned.add(projectSchedule.getNumberOfUnassignedTasks());
			
		 }
		 barData.setLabels(strLables);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#16C7FE");
		 datasetBean.setStrokeColor("#16C7FE");
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#16C700");
		 datasetBean.setStrokeColor("#16C700");
		 datasetBean.setData(completed);
		 dataArray.add(datasetBean);
		 				 		
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#FF0000");
		 datasetBean.setStrokeColor("#FF0000");
		 datasetBean.setData(late);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#000000");
		 datasetBean.setStrokeColor("#000000");
		 datasetBean.setData(unassigned);
		 dataArray.add(datasetBean);
		 
		 
		 
		 
		 barData.setDatasets(dataArray);
		 
		 
		 
		 Gson gson = new Gson();
         
	     return gson.toJson(barData);
	}
	 
	 /**
	  * Charts a single project with one label. Its tasks are split into completion bands, and the
	  * schedule supplies the completed, late and unassigned counts.
	  */
	 public static String getProjectTaskBarChart(String projectId){
			
		 
		 BarDataBean barData = new BarDataBean();
		 ArrayList<DatasetBean> dataArray = new ArrayList<DatasetBean>();
		 ArrayList<String> strLables = new ArrayList<String>();
		 ArrayList<Integer> data = new ArrayList<Integer>();
		 ArrayList<Integer> completed = new ArrayList<Integer>();
		 ArrayList<Integer> late = new ArrayList<Integer>();
		 ArrayList<Integer> unassigned = new ArrayList<Integer>();
		 // The bands, by the integer part of the work percent, are 0, 1–25, 26–50, 51–75 and
		 // 76–99.
		 int zeroPercentTaskCount = 0;
		 int upTo25PercentTaskCount = 0;
		 int upTo50PercentTaskCount = 0;
		 int upTo75PercentTaskCount = 0;
		 int below100PercentTaskCount = 0;
		 
		 
		 DatasetBean datasetBean; 
		 
		 SessionManager.getUser().getID();
		 // projectId must parse as an int.
		 PnProjectSpace prj =  ServiceFactory.getInstance().getPnProjectSpaceService().getProjectSpace(Integer.parseInt(projectId));
			
		 IPnProjectSpaceService projectSpaceService ;
		 ProjectSchedule projectSchedule;
		
			 projectSpaceService = ServiceFactory.getInstance().getPnProjectSpaceService();
			 projectSchedule = projectSpaceService.getProjectSchedule(prj.getProjectId());	
			 strLables.add(prj.getProjectName());
			 
			
			List<PnTask> taskList = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectTaskList(prj.getProjectId().toString(),null,null);
			// With no tasks every band stays at zero.
			if(taskList.size()>0){
			for (Iterator<PnTask> taskIterator = taskList.iterator(); taskIterator.hasNext() ;){
				PnTask scheduleEntry = taskIterator.next();
				// Each check ends with continue, so the first matching band wins. Banding uses
				// intValue, so any fraction is dropped first: 25.9 counts as 25 and falls in the
				// 1–25 band. Values of 100 or more, or below 0, fall in no band.
				if(scheduleEntry.getWorkPercentComplete().intValue()==0 || String.valueOf(scheduleEntry.getWorkPercentComplete()) == null){
					zeroPercentTaskCount++;
					continue;
				}
				if(scheduleEntry.getWorkPercentComplete().intValue()>0 && scheduleEntry.getWorkPercentComplete().intValue()<=25){
					upTo25PercentTaskCount++;
					continue;
				}
				if(scheduleEntry.getWorkPercentComplete().intValue()>25 && scheduleEntry.getWorkPercentComplete().intValue()<=50){
					upTo50PercentTaskCount++;
					continue;
				}				
				if(scheduleEntry.getWorkPercentComplete().intValue()>50 && scheduleEntry.getWorkPercentComplete().intValue()<=75){
					upTo75PercentTaskCount++;
					continue;
				}				
				if(scheduleEntry.getWorkPercentComplete().intValue()>75 && scheduleEntry.getWorkPercentComplete().intValue()<100){
					below100PercentTaskCount++;
				}
			}
				data.add(taskList.size());
			}else{
				data.add(0);
			}
			 
			 completed.add(projectSchedule.getNumberOfCompletedTasks());
			 late.add(projectSchedule.getNumberOfLateTasks());
			 unassigned.add(projectSchedule.getNumberOfUnassignedTasks());
			
		
		 barData.setLabels(strLables);
		 
		 // Eight single-value datasets are emitted: completed, the bands from nearly done down to
		 // zero percent, then late and unassigned.
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#00FF00");
		 datasetBean.setStrokeColor("#00FF00");
		 datasetBean.setData(completed);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#B2FF00");
		 datasetBean.setStrokeColor("#B2FF00");
		 // Each band gets a new list, so every dataset owns its single value.
		 data = new ArrayList<Integer>();
		 data.add(below100PercentTaskCount);
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#EBFF6B");
		 datasetBean.setStrokeColor("#EBFF6B");
		 data = new ArrayList<Integer>();
		 data.add(upTo75PercentTaskCount);
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#FBFF00");
		 datasetBean.setStrokeColor("#FBFF00");
		 data = new ArrayList<Integer>();
		 data.add(upTo50PercentTaskCount);
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#FFC800");
		 datasetBean.setStrokeColor("#FFC800");
		 data = new ArrayList<Integer>();
		 data.add(upTo25PercentTaskCount);
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#FF9100");
		 datasetBean.setStrokeColor("#FF9100");
		 data = new ArrayList<Integer>();
		 data.add(zeroPercentTaskCount);        
		 datasetBean.setData(data);
		 dataArray.add(datasetBean);		 
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#FF0000");
		 datasetBean.setStrokeColor("#FF0000");
		 datasetBean.setData(late);
		 dataArray.add(datasetBean);
		 
		 datasetBean = new DatasetBean();
		 datasetBean.setFillColor("#000000");
		 datasetBean.setStrokeColor("#000000");
		 datasetBean.setData(unassigned);
		 dataArray.add(datasetBean);
		 
		 
		 
		 
		 barData.setDatasets(dataArray);
		 
		 
		 
		 Gson gson = new Gson();
         
	     return gson.toJson(barData);
	}
	 
	 /**
	  * Loads one fixed project and returns two color/value pairs: its percent complete, and the
	  * rest up to 100.
	  */
	 public static String getBarChartData(){
		 ArrayList<ColorValueBean> colorValues = new ArrayList<ColorValueBean>();
		 try{
		          ProjectSpace project = new ProjectSpace();
		          project.setID("22720");
		          project.load();
		          Double percentComplete = Double.valueOf(project.getPercentComplete());
		          
		          // The pair is computed before truncation. For example, 62.7 complete gives 37.3
		          // not done, and intValue turns these into 62 and 37, so the two values can sum
		          // to 99.
		          Double percentNotDone = 100-percentComplete;
		          
		          ColorValueBean bean = new ColorValueBean("#00FF00", percentComplete.intValue());
				  colorValues.add(bean);
				  bean = new ColorValueBean("#FF0000", percentNotDone.intValue());
					colorValues.add(bean);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		Gson gson = new Gson();
         
	     return gson.toJson(colorValues);
	}
}
