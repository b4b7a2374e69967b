package com.drasania.form;

import com.drasania.base.PnetException;
import com.drasania.document.Bookmark;
import com.drasania.document.ContainerBean;
import com.drasania.document.ContainerType;
import com.drasania.document.Document;
import com.drasania.document.DocumentException;
import com.drasania.document.DocumentManagerBean;
import com.drasania.document.GenericObjectContainer;
import com.drasania.form.assignment.FormAssignment;
import com.drasania.hibernate.model.PnChargeCode;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.persistence.PersistenceException;
import com.drasania.resource.AssignmentManager;
import com.drasania.resource.AssignmentStatus;
import com.drasania.schedule.ScheduleTimeQuantity;
import com.drasania.security.AccessVerifier;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.util.DateUtils;
import com.drasania.util.FileUtils;
import com.drasania.util.StringUtils;
import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;
import com.drasania.util.Validator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Handles the posting of a form: stores the form data, its assignments and
 * any uploaded documents.
 */
public class FormEditProcessing extends SimpleFormController {

	/**
	 * @param docManager - Attribute stored in session
	 * @param securityProvider - Attribute stored in session
	 * @throws PersistenceException - when the user does not have access
	 */
	private void verifySecurity(DocumentManagerBean docManager, SecurityProvider securityProvider) throws PersistenceException {

		// Every checked action other than 2 is verified as action 4.
		int action = (securityProvider.getCheckedActionID() == 2) ? 2 : 4;
		String containerID = docManager.getCurrentContainerID();

		AccessVerifier.verifyAccess(docManager.getModuleFromContainerID(containerID), action, containerID, securityProvider);

	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException bindException) throws Exception {

		try {
			SecurityProvider securityProvider = (SecurityProvider) request.getSession().getAttribute("securityProvider");
			
			FormEditProcessingCommand processingCommand = (FormEditProcessingCommand) command;

			DocumentManagerBean documentManagerBean = (DocumentManagerBean) request.getSession().getAttribute("docManager");
			// Get the form ID.
			String id = securityProvider.getCheckedObjectID();
			int action = securityProvider.getCheckedActionID();

			int module = securityProvider.getCheckedModuleID();



			// Indicates if it is necessary to display the edit form page of
			// if can return to the list
			boolean toEditPage = false;



			// Get the logged user and new the instance of the form for middle
			// page validation
			User user = (User) request.getSession().getAttribute("user");

			// The form must already be in the session; if it is missing, the failure is caught at
			// the outer catch and the error view is shown.
			Form form = (Form) request.getSession().getAttribute("form");

			// Upload single or multiple files.
			/* Get the Multipart file from bean. */
			List<MultipartFile> uploadedFiles = processingCommand.getFile();
			/* Create an array of string to hold the temporary uploaded zipfile location */
			String[] temporaryZipFileLocation = new String[uploadedFiles.size()];
			for (int index = 0; index < uploadedFiles.size(); index++) {
				/*
				 * Upload the file & get the uploaded file's location
				 */
				if (verifyFileExists(uploadedFiles.get(index))) {
					// Slots line up with the upload index, so the later loop can pair each file
					// with its temporary location; null or empty files leave their slot null.
					temporaryZipFileLocation[index] = FileUtils.commitUploadedFileToFileSystem(uploadedFiles.get(index));
					processingCommand.setDocName(uploadedFiles.get(index).getOriginalFilename());
					logger.debug("Temporary upload zip file written to " + temporaryZipFileLocation[index]);
					// Remove the session attribute as we no longer need to reset the temp file for the
					// remaining files if user selected a directory path in one of the earlier upload attempts
					request.getSession().removeAttribute("invalidFile");
				}

			}

			// Clear all previous form errors. We do this because the way
			// info is gathered is we simply set it and it replaces the
			// last info.
			form.clearErrors();

			// Gather the data from the form.
			form.processHttpPost(request);

			// See if there were any errors with the form we just gathered.
			if (form.hasErrors()) {
				// We do have errors, so re-display the form with the
				// errors.
				// Go back to the edit mode.
				action = 1;
				// Set a flag that this will be to the edit page form.
				toEditPage = true;
			} else if (!form.getData().getIsAdded()) {

				// Parse the working time and working units just like Form
				// tag library

				String tempWork = request.getParameter("work");
				String tempWorkUnits = request.getParameter("work_units");

				// Blank work counts as zero and blank units fall back to "4", the same defaults
				// used for assignments below.
				if (tempWork == null || tempWork.trim().length() == 0) {
					tempWork = "0";
				}
				if (tempWorkUnits == null || tempWorkUnits.trim().length() == 0) {
					tempWorkUnits = "4";
				}

				// An unparsable work value leaves the form's work details unchanged.
				try {
					form.setWorkDetails(TimeQuantity.parse(tempWork, tempWorkUnits));
				} catch (ParseException e) {
					// Invalid work is ignored here.
				}

				form.setAssignorId(request.getParameter("assignorUser"));
				form.setAssignedId(request.getParameter("assignedUser"));
				
				
				try {
					// Store the form.
					form.storeData();
					// We have the id now. Before we forget to get it!
					id = form.getData().getID();

					String chargeCodeId = "";
					String assignedUser = request.getParameter("assignedUser");
					// A blank assignee is recorded as person 0. A non-numeric id or charge code
					// throws, and the catch below turns that into a single form error.
					int personId = StringUtils.isNotEmpty(assignedUser) ? Integer.parseInt(assignedUser) : 0;
					// A given charge code is linked to the form for this person; an empty one
					// removes whatever code this person already had on the form.
					if (!Validator.isBlankOrNull(request.getParameter("chargecode"))) {
						chargeCodeId = request.getParameter("chargecode");
						ServiceFactory.getInstance().getPnObjectHasChargeCodeService().save(Integer.valueOf(id), Integer.valueOf(chargeCodeId), Integer.valueOf(form.getSpace().getID()),
								Integer.valueOf(personId));
					} else {
						PnChargeCode chargeCode = ServiceFactory.getInstance().getPnChargeCodeService().getChargeCodeAppliedOnObject(Integer.parseInt(id), Integer.parseInt(form.getSpace().getID()), personId);
						if (chargeCode != null) {
							ServiceFactory.getInstance().getPnObjectHasChargeCodeService().delete(Integer.parseInt(id), chargeCode.getCodeId(), Integer.parseInt(form.getSpace().getID()), personId);
						}
					}
					if (form.getSupportsAssignment()) {
						// If there is an assignor user selected, add to
						// them the
						// work.
						String assignorId = request.getParameter("assignorUser");
						AssignmentManager assignmentManager = new AssignmentManager();
						assignmentManager.reset();
						assignmentManager.setObjectID(id);
						assignmentManager.loadAssigneesForObject();
						List<FormAssignment> assignments = assignmentManager.getAssignments();
						boolean assignmentFound = false;

						// compare assignee hours
						if (assignments != null && assignments.size() > 0) {
							for (int i = 0; i < assignments.size(); i++) {
								FormAssignment assignment = assignments.get(i);
								// This path handles the assignee editing their own assignment,
								// which is forced to accepted.
								if (assignedUser.equals(assignment.getPersonID())) {

									// Case: user is modifying their
									// assignment
									assignmentFound = true;

									assignment.setStatus(AssignmentStatus.ACCEPTED);

									// Now get the work details so we can
									// update
									String work = request.getParameter("work");
									String workUnits = request.getParameter("work_units");
									if (work == null || work.trim().length() == 0) {
										work = "0";
									}
									// Set up default work units
									if (workUnits == null || workUnits.trim().length() == 0) {
										workUnits = "4";
									}

									try {
										TimeQuantity newWork = TimeQuantity.parse(work, workUnits);

										TimeQuantity oldWorkComplete = assignment.getWorkComplete();

										// Only update the work if it is not
										// below the work already completed
										if (newWork.compareTo(oldWorkComplete) >= 0) {
											assignment.setWork(ScheduleTimeQuantity.convertToHour(newWork));
										}
									} catch (ParseException e) {
										// If work is invalid, do nothing.
									}

									// The due date is computed first and then clamped to now
									// below, so the clamp wins over an earlier calculated date.
									updateDueDate(assignment);

									// Keep the end time and estimated finish
									// no earlier than now
									assignment.setEndTime(DateUtils.max(new Date(), assignment.getEndTime()));
									assignment.setEstimatedFinish(DateUtils.max(new Date(), assignment.getEstimatedFinish()));
									assignment.setAssignorID(assignorId);

									assignment.setCharge_code_id(chargeCodeId);

									assignment.store();
									// Charge code links are written or removed only when the work
									// is non-zero.
									if (StringUtils.isNotEmpty(chargeCodeId) && work != null && !work.equals("0") && work.trim().length() != 0) {
										ServiceFactory.getInstance().getPnObjectHasChargeCodeService().save(Integer.valueOf(id), Integer.valueOf(chargeCodeId), Integer.valueOf(SessionManager.getUser().getCurrentSpace().getID()));
										ServiceFactory.getInstance().getPnObjectHasChargeCodeService().save(Integer.valueOf(id), Integer.valueOf(chargeCodeId), Integer.valueOf(form.getSpace().getID()), Integer.valueOf(assignedUser));
									} else if (StringUtils.isEmpty(chargeCodeId) && work != null && !work.equals("0") && work.trim().length() != 0) {
										PnChargeCode chargeCode = ServiceFactory.getInstance().getPnChargeCodeService().getChargeCodeAppliedOnObject(Integer.parseInt(id), Integer.parseInt(form.getSpace().getID()), Integer.valueOf(assignedUser));
										if (chargeCode != null) {
											ServiceFactory.getInstance().getPnObjectHasChargeCodeService().delete(Integer.parseInt(id), chargeCode.getCodeId(), Integer.parseInt(form.getSpace().getID()), Integer.valueOf(assignedUser));
										}
										chargeCode = ServiceFactory.getInstance().getPnChargeCodeService().getChargeCodeAppliedOnObject(Integer.valueOf(assignedUser), Integer.parseInt(id), 0);
										if (chargeCode != null) {
											ServiceFactory.getInstance().getPnObjectHasChargeCodeService().delete(Integer.valueOf(assignedUser), chargeCode.getCodeId(), Integer.parseInt(id), 0);
										}
									}

								} else // Case: spaceadmin is
								// reassigning the assignment
								if (AssignmentStatus.personalAssignmentTypes.contains(assignment.getStatus())) {
									assignment.setStatus(AssignmentStatus.REJECTED);

									// Set work complete
									String work = request.getParameter("work_complete");
									String workUnits = request.getParameter("work_complete_units");

									try {
										assignment.setWork(TimeQuantity.parse(work, workUnits));
									} catch (ParseException pe) {
									}

									assignment.setEndTime(DateUtils.max(new Date(), assignment.getEndTime()));
									assignment.setEstimatedFinish(DateUtils.max(new Date(), assignment.getEstimatedFinish()));
									assignment.store();

									assignment.updateStatus(AssignmentStatus.REJECTED.getID());

									assignment.setCharge_code_id(chargeCodeId);
								}
							}
						}

						// Case: reassigning to some other user
						if (!assignmentFound && (assignedUser != null) && (assignedUser.trim().length() > 0)) {
							FormAssignment formAssignment = new FormAssignment();

							formAssignment.setObjectID(id);
							formAssignment.setPersonID(assignedUser);
							formAssignment.setSpaceID(form.getSpace().getID());

							// Now get the work details so we can update
							String work = request.getParameter("work");
							String workUnits = request.getParameter("work_units");
							if (work == null || work.trim().length() == 0) {
								work = "0";
							}
							// Set up default work units
							if (workUnits == null || workUnits.trim().length() == 0) {
								workUnits = "4";
							}

							try {
								formAssignment.setWork(TimeQuantity.parse(work, workUnits));
							} catch (ParseException e) {
								// If work is invalid, do nothing.
							}
							formAssignment.setPercentAssigned(100);
							formAssignment.setStartTime(new Date());

							formAssignment.setAssignorID(assignorId);

							formAssignment.setCharge_code_id(chargeCodeId);

							// updateDueDate reads the work and start time, so both must be set
							// before this call.
							updateDueDate(formAssignment);
							formAssignment.store();

							if (StringUtils.isNotEmpty(chargeCodeId)) {
								ServiceFactory.getInstance().getPnObjectHasChargeCodeService().save(Integer.valueOf(assignedUser), Integer.valueOf(chargeCodeId), Integer.valueOf(id));
								ServiceFactory.getInstance().getPnObjectHasChargeCodeService().save(Integer.valueOf(id), Integer.valueOf(chargeCodeId), Integer.valueOf(form.getSpace().getID()), Integer.valueOf(assignedUser));
							}
						}
					}
				} catch (Exception e) {
					// Any failure while storing becomes one error under the empty key;
					// form.hasErrors then sends the user back to the edit view.
					e.printStackTrace();
					ValidationErrors blankError = new ValidationErrors();
					blankError.put("", "Can not submit blank form");
					form.setErrors(blankError);
				}
				// Retrieve the current Container
				if (uploadedFiles.size() != 0) {

					for (int index = 0; index < uploadedFiles.size(); index++) {

						// One container per stored object: it is created only on first upload,
						// under the space's form-data system container, and reused afterwards.
						String containerID = GenericObjectContainer.findContainerForObjectID(id);
						if (containerID == null) {
							String formDataContainerID = documentManagerBean.getSystemContainerIDForSpace(SessionManager.getUser().getCurrentSpace().getID(), ContainerType.FORM_DATA_DOCUMENT_CONTAINER, true);
							GenericObjectContainer container = new GenericObjectContainer();
							container.setUser(SessionManager.getUser());
							container.setParentContainerID(formDataContainerID);
							container.setObjectID(id);
							container.setTopFolderName(form.getID() + " folder");
							container.store();
							containerID = container.getContainerID();
						}

						// Set the required parameters in the
						// DocumentManagerBean
						documentManagerBean.setDocumentSpace(documentManagerBean.getDefaultDocumentSpace(SessionManager.getUser().getCurrentSpace().getID()));
						documentManagerBean.setRootContainerID(containerID);
						documentManagerBean.setCurrentContainer(containerID);
						documentManagerBean.setSpace(SessionManager.getUser().getCurrentSpace());
						documentManagerBean.setVisitSystemContainer(true);

						ZipFile zipFile = null;
						try {

							// Unzip files if present
							String tempDir = System.getProperty("java.io.tmpdir");
							String currentCont = documentManagerBean.getCurrentContainerID();
							String containerBeforeUpload = currentCont;
							// A missing parameter concatenates to "nullval", so any value at all,
							// even an empty one, turns zip expansion on; only absence turns it
							// off. It expands .zip uploads only: other files of the post are
							// stored as they are.
							String zipval = request.getParameter("zipexpand") + "val";
							boolean zipexpand = !zipval.equals("nullval") && StringUtils.endsWithIgnoreCase(uploadedFiles.get(index).getOriginalFilename(), ".zip");

							String tempLoc = null;
							String tempFilename = null;

							if (zipexpand) {
								zipFile = new ZipFile(temporaryZipFileLocation[index]);

								Enumeration<? extends ZipEntry> entries = zipFile.entries();
								while (entries.hasMoreElements()) {
									// Before we add a new zipped entry, set
									// currentCont to the original upload
									// location
									documentManagerBean.setCurrentContainer(containerBeforeUpload);
									currentCont = containerBeforeUpload;

									ZipEntry entry = entries.nextElement();
									if (entry.isDirectory()) {

										String folderStructure = entry.getName();
										// Assume directories are stored parents first then children.
										String[] pathSegments = folderStructure.split("/");
										if (pathSegments.length > 1) {

											// For loop to create nested
											// directory under current
											// directory
											for (int i = 0; i < pathSegments.length; i++) {
												// For directory entries every segment is a folder,
												// so this condition holds for all of them.
												if (i <= pathSegments.length - 1) {
													ContainerBean containerBean = new ContainerBean();
													if (!containerBean.getContainerInfo(currentCont, pathSegments[i])) {
														// create directory
														containerBean.setContainerID(documentManagerBean.getCurrentContainerID());
														containerBean.setUser(documentManagerBean.getUser());
														containerBean.setDescription("");
														containerBean.setName(pathSegments[i]);
														currentCont = containerBean.create();
														documentManagerBean.setCurrentContainer(currentCont);
													} else {
														currentCont = containerBean.getContainerID(currentCont, pathSegments[i]);
														documentManagerBean.setCurrentContainer(currentCont);
													}
												}
											}
										}
									} else {

										String folderStructure = entry.getName();
										// Assume directories are stored
										// parents first then children.

										String[] pathSegments = folderStructure.split("/");
										if (pathSegments.length > 1) {

											// For loop to create nested
											// directory under current
											// directory
											for (int i = 0; i < pathSegments.length; i++) {
												// The last segment is the file name:
												// "docs/x/report.txt" creates or reuses folders docs
												// and x, then extracts report.txt.
												if (i != pathSegments.length - 1) {
													ContainerBean containerBean = new ContainerBean();
													if (!containerBean.getContainerInfo(currentCont, pathSegments[i])) {
														// create directory
														containerBean.setContainerID(documentManagerBean.getCurrentContainerID());
														containerBean.setUser(documentManagerBean.getUser());
														containerBean.setDescription("");
														containerBean.setName(pathSegments[i]);
														currentCont = containerBean.create();
														documentManagerBean.setCurrentContainer(currentCont);
													} else {
														currentCont = containerBean.getContainerID(currentCont, pathSegments[i]);
														documentManagerBean.setCurrentContainer(currentCont);
														containerBean.setContainerID(currentCont);
													}
												}

											}
										}
										// Extract to temp directory
										tempLoc = resolveInsideDirectory(tempDir, pathSegments[pathSegments.length - 1]).getPath();
										tempFilename = pathSegments[pathSegments.length - 1];
										// copyInputStream closes both the entry stream and the
										// file stream.
										copyInputStream(zipFile.getInputStream(entry), new BufferedOutputStream(new FileOutputStream(tempLoc)));

										if (processingCommand.getDocumentType() != null && processingCommand.getDocumentType().equals("document")) {
											if (tempFilename == null) {
												tempFilename = uploadedFiles.get(index).getName();
											}
											// Zip entries pass zipexpand as true, so
											// createDocument takes the size from the extracted
											// file; the upload's size and content type are not
											// used for them.
											createDocument(documentManagerBean, tempFilename, tempLoc, zipexpand, temporaryZipFileLocation[index], uploadedFiles.get(index).getSize(), uploadedFiles.get(index).getContentType());

										} else {
											if (processingCommand.getDocumentType() != null && processingCommand.getDocumentType().equals("bookmark")) {
												createBookmark(processingCommand, documentManagerBean);
											}
										}

									}
								}
							} else {
								if (processingCommand.getDocumentType() != null && processingCommand.getDocumentType().equals("document")) {
									if (tempFilename == null) {
										tempFilename = uploadedFiles.get(index).getOriginalFilename();
									}
									// Without expansion tempLoc is still null and the document is
									// read from the upload's temporary file with the upload's size
									// and type.
									createDocument(documentManagerBean, tempFilename, tempLoc, zipexpand, temporaryZipFileLocation[index], uploadedFiles.get(index).getSize(), uploadedFiles.get(index).getContentType());
								} else {
									if (processingCommand.getDocumentType() != null && processingCommand.getDocumentType().equals("bookmark")) {
										createBookmark(processingCommand, documentManagerBean);
									}
								}
							}

							if (zipexpand) {
								zipFile.close();
							}
							// Reset the value of getCurrentContainer to old.
							documentManagerBean.setCurrentContainer(containerBeforeUpload);
						} catch (Exception e) {
							// A failure with a chosen file becomes a form error, so the edit view
							// shows it (a part with no file chosen is no upload); the loop goes on
							// with the next uploaded file.
							if (StringUtils.isNotEmpty(uploadedFiles.get(index).getOriginalFilename())) {
								Logger.getLogger(FormEditProcessing.class).error("Unable to upload document " + temporaryZipFileLocation[index], e);
								form.getErrors().put("", "Unable to upload document " + uploadedFiles.get(index).getOriginalFilename());
							}
							if (zipFile != null) {
								zipFile.close();
							}
						}
					} // Ends for loop
				}// Ends if loop
			}

			Map model = new HashMap<>();
			model.put("module", module);
			model.put("action", action);

			// Validation errors return to the edit view using the session form.
			if(toEditPage)
			{
				model.put("form",form);  
				model.put("useSessionForm", true);
				return new ModelAndView("/form_edit_processsing",model);
			}
			else {
				if (form.hasErrors() ) {
					if (id == null || id.trim().equals("")) {
						model.put("form",form);
						model.put("useSessionForm", true);
						return new ModelAndView("/form_edit_processsing",model);
					} else {
						model.put("form",form);
						model.put("id", id);
						model.put("useSessionForm", true);
						return new ModelAndView("/form_edit_processsing",model);
					}
				} else {
					String theAction = request.getParameter("theAction");
					// An "update" action stays on the edit view after a successful save; any other
					// action goes to the list with action 1.
					if (theAction != null && theAction.equals("update")) {
						model.put("form",form);
						model.put("useSessionForm", true);
						return new ModelAndView("/form_edit_processsing",model);
					}
					else
					{
						model.put("form",form);
						model.put("id", form.getID());
						model.put("action", 1);
						request.setAttribute("load", "false");
						return new ModelAndView("/form_list",model);
					}
				}
			}
		} catch (Exception e) {
			Map model = new HashMap<>();
			// Any uncaught failure is handed to the error view under the JSP exception key,
			// keeping refLink when one was sent.
			model.put("javax.servlet.jsp.jspException", e);
			if (StringUtils.isNotEmpty(request.getParameter("refLink"))) {
				model.put("refLink", request.getParameter("refLink"));
			}
			return new ModelAndView("/tiles_error",model);
		}
		
	}

	/**
	 * Uploads one file into the current container of the document manager and records it with this
	 * user as author.
	 */
	private void createDocument(DocumentManagerBean docManager, String tempFilename, String tempLoc, boolean zipexpand, String temporaryFileLocation, long fileSize, String fileContentType) throws PnetException {
		// Load up the document information
		Document document = null;
		try {
			if (zipexpand) {
				File unzipFile = new File(tempLoc);
				document = docManager.upload(unzipFile.length(), tempFilename, tempLoc, "");
			} else {
				document = docManager.upload(fileSize, tempFilename, temporaryFileLocation, fileContentType);
			}
		} catch (DocumentException e) {
			// Some sort of upload error occurred. Delete the temp file
			// and rethrow.
			Logger.getLogger(FormEditProcessing.class).debug("Unable to upload document.  Deleting temp file " + temporaryFileLocation);
			File tempFile = new File(temporaryFileLocation);
			tempFile.delete();
			throw e;
		}
		// Populate required fields of the bean
		document.setUser(docManager.getUser());
		document.setContainerID(docManager.getCurrentContainerID());
		document.setName(tempFilename);
		document.setAuthorID(docManager.getUser().getID());
		document.setStatusID("100");
		// Store the document, using the temporary file
		document.tmpStore(document.getID());
		// Add the document to the database
		document.add();
	}

	/**
	 * Stores a bookmark record holding only the user and the current container.
	 */
	private void createBookmark(FormEditProcessingCommand command, DocumentManagerBean docManager) throws PnetException {
		// Save empty bookmark record
		Bookmark bookmark = new Bookmark();
		bookmark.setUser(docManager.getUser());
		bookmark.setContainerID(docManager.getCurrentContainerID());
		bookmark.store();
	}

	/**
	 * Copies all bytes from the input stream to the output stream and closes
	 * both.
	 * 
	 * @param in InputStream reference to read bytes from
	 * @param out OutputStream reference to write bytes to
	 * @throws IOException
	 */
	public static final void copyInputStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 only at end of stream; a zero-length read writes nothing and the loop
		// continues.
		while ((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Resolves a file name directly inside the given directory.
	 * 
	 * @param baseDir directory the file has to be placed in
	 * @param name file name
	 * @return the resolved file
	 * @throws IOException if the name does not denote a file directly inside the directory
	 */
	private static File resolveInsideDirectory(String baseDir, String name) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// The parent must equal the base exactly, so "../x" or a name with a subfolder is
		// rejected; symlinks and ".." are resolved before comparing.
		if (!base.equals(target.getParentFile())) {
			throw new IOException("Archive entry is outside of the target directory: " + name);
		}
		return target;
	}

	/**
	 * Null or empty uploads are skipped.
	 */
	private boolean verifyFileExists(MultipartFile file) {

		if (file != null && !file.isEmpty()) {
			return true;
		}

		return false;
	}

	private String getUploadDestinationPath() {
		return SessionManager.getDefaultUploadTempDirectory();
	}

	/*
	 * Calculates the due date of the assignment from its work and start time.
	 */
	void updateDueDate(FormAssignment formAssignment) {
		// Calculate and update the due date for this assignment. We have
		// workday
		// length configured for this space. Notice we go to Day (that's what it
		// is
		// internally).
		// That lets us see if the task would fall into two separate days, in
		// which
		// case we will make it go into the next day, the due date.
		TimeQuantity workDays = ScheduleTimeQuantity.convertToHour(formAssignment.getWork()).convertTo(TimeQuantityUnit.STANDARD_WORK_DAY, 2);

		// Add work days to the start time, in days.
		BigDecimal workAmountInDays = workDays.getAmount().setScale(0, RoundingMode.UP);

		int daysOffset = 1;

		/*
		 * Since its assignment work, if due date falls on Sat or Sun, increase the due date to Monday.
		 */

		Calendar cal = Calendar.getInstance();

		// Work of at most one day keeps daysOffset at 1, so the end falls on the start day; zero
		// work does the same.
		if (workAmountInDays.intValue() > 1) {

			// Weekend days are counted on a calendar starting from today, not from the start time.
			// Each Saturday or Sunday raises the total by one, which pushes the due date past the
			// weekend.
			do {
				cal.add(Calendar.DATE, 1);
				// Calendar numbers Sunday as 1 and Saturday as 7.
				if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					workAmountInDays = workAmountInDays.add(BigDecimal.ONE);
				}

				daysOffset++;
			} while (daysOffset < workAmountInDays.intValue());
		}

		// This assumes start time is in real Gregorian dates.
		cal.setTime(formAssignment.getStartTime());
		// Subtract one because the start day counts as the first work day: 3 days with no weekend
		// gives offsets 1, 2, 3 and an end two days after the start.
		cal.add(Calendar.DATE, daysOffset - 1);

		// Assign the due date to our assignment.
		formAssignment.setEndTime(cal.getTime());

		// Added generation of estimated finish
		formAssignment.setEstimatedFinish(cal.getTime());

	}

}
