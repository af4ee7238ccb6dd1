/*
 * Builds and runs the main Swing window of a BlackBerry backup extractor. The user picks an ".ipd"
 * or ".bbb" backup file and a target folder, the backup is scanned on a background thread, and a
 * recovery task then writes the data out on another thread. start() reads the license state first,
 * then builds every panel with buildLayout() and shows the window. One actionPerformed handler
 * dispatches every button click by its source. Static fields are shared with the worker tasks: the
 * progress bar, the status and count labels, the extractor set and the backup type. Recover is
 * refused until a non-null extractor set has been stored through setExtractors, and selecting a
 * new backup clears it again. The same window also holds a registration form that checks a serial
 * key and then hides itself.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import app.backup.FileExtensionFilter;

/**
 * Each ToolButton created in buildLayout registers this frame as its listener, so actionPerformed
 * must compare the event source against each button field to tell them apart.
 */
public final class RecoveryFrame extends JFrame implements ActionListener
{
	/**
	 * Filled lazily by getInstance() with a second RecoveryFrame. That second object is the window
	 * that gets sized, titled, centred and shown, while the controls, listeners and state live on
	 * the object whose start() was called.
	 */
	private RecoveryFrame instance = null;
	private JPanel mainPanel;
	private JPanel leftPanel, detailsPanel, backupDetailsPanel, registerPanel;
	private JSeparator topSeparator, bottomSeparator;
	private ToolButton recoverButton, exitButton, selectBackupButton, browseButton, copySoftwareIdButton, registerButton;
	private EditField backupPathField, recoverToField, emailField, serialKeyField, softwareIdField;
	private ImageIcon loadingIcon, blackberryIcon, contactsIcon, photoIcon, videoIcon, historyIcon, textIcon, tasksIcon, memosIcon, remindersIcon;
	private JLabel loadingLabel;
	private StyledLabel instructionLabel, recoverToLabel, needHelpLabel, deviceLabel, firmwareLabel, databasesLabel, blankLabel, registerHeadingLabel, emailLabel, serialKeyLabel, softwareIdLabel, buyNowLabel, websiteLinkLabel, supportEmailLabel, blankLabel2;
	/**
	 * Static, so every RecoveryFrame shares it and each buildLayout call replaces it.
	 */
	private static StyledLabel statusLabel;
	/**
	 * Static labels that hold the device, firmware and database details of the selected backup.
	 * Each buildLayout call recreates them empty.
	 */
	protected static StyledLabel backupDeviceValue, backupFirmwareValue, backupDatabasesValue;
	private static StyledLabel backupBlankValue, backupBlankValue2;
	private static JLabel backupDetailsHeading, contactsIconLabel, textIconLabel, tasksIconLabel, historyIconLabel, memosIconLabel;
	/**
	 * Static count labels for each data type. A new backup selection clears them before its scan
	 * starts.
	 */
	protected static JLabel contactsCountValue, textCountValue, tasksCountValue, historyCountValue, memosCountValue;
	private JLabel blackberryIconLabel;
	/**
	 * A static font that is passed to most buttons and link labels in buildLayout.
	 */
	protected static Font defaultFont = new Font("Arial", Font.PLAIN, 13);
	private static Font smallFont = new Font("Arial", Font.PLAIN, 12);
	private Font headingFont = new Font("Arial", Font.BOLD, 16);

	static
	{
		new Font("Arial", Font.PLAIN, 12);
	}

	/**
	 * This address has no subject or body. start() replaces it with a mailto that carries a
	 * prefilled subject, body and software id.
	 */
	String supportMailto = "mailto:support@examplesoft.example";
	/**
	 * Set in start() from License.hasValidLicense() before buildLayout runs. It decides the window
	 * height and title, whether the registration controls are hidden, and the flag handed to the
	 * scan and recovery tasks.
	 */
	private boolean registered = false;
	/**
	 * These dialog icons are loaded while each RecoveryFrame is constructed, so the second frame
	 * made by getInstance() loads them as well.
	 */
	private Icon errorIcon = new ImageIcon(ImageLoader.loadImage("error.png")),
	warningIcon = new ImageIcon(ImageLoader.loadImage("warning.png")),
	infoIcon = new ImageIcon(ImageLoader.loadImage("info.png"));
	/**
	 * Static and shared with the worker tasks. It is set to null whenever a backup file is chosen,
	 * and the Recover branch refuses to run while it is null.
	 */
	private static ExtractorSet extractors = null;
	/**
	 * Static so the worker threads can reach it. It runs from 0 to 100, is hidden at rest, and
	 * becomes visible only while a scan is being prepared.
	 */
	protected static JProgressBar progressBar;
	/**
	 * The parser for the current backup. Each accepted selection replaces it with a new instance,
	 * which is also handed to the scan task.
	 */
	protected BlackBerryBackupParser backupSession;
	List iconImages;
	/**
	 * Both choosers stay null until their button is first clicked. After that the same dialog
	 * object is reused.
	 */
	private JFileChooser directoryChooser = null, backupFileChooser = null;
	/**
	 * 1=ipd, 0=bbb
	 */
	private static int backupType = -1;

	/**
	 * Creates every control and lays out four sub-panels inside mainPanel: the left column of
	 * paths and buttons, the device details, the per-type counts, and the registration form. It
	 * reads registered at the end and calls applyRegisteredLayout(), which uses instance. It must
	 * therefore run after getInstance() and the license check, which is the order start() uses.
	 * The static labels and progress bar are recreated on every call.
	 */
	private void buildLayout()
	{
		/* main panel **/
		mainPanel = new JPanel();
		mainPanel.setBorder(null);
		// The frame's content pane has a null layout (see start), so this size and position are
		// what place mainPanel inside the window. Its GroupLayout then arranges the sub-panels
		// within this area.
		mainPanel.setSize(650, 600);
		mainPanel.setLocation(0, 0);

		Color lightGrey = new Color(0xf7f7f7);
		mainPanel.setBackground(lightGrey);

		/* left panel **/
		leftPanel = new JPanel();
		leftPanel.setBorder(null);
		// leftPanel sits inside mainPanel's GroupLayout, which sets its final bounds. This size
		// and the later setSize(250, 350) are overridden once layout runs.
		leftPanel.setSize(350, 200);
		leftPanel.setLocation(0, 0);
		leftPanel.setBackground(lightGrey);

		/* buttons **/
		recoverButton = new ToolButton(
				null, "recover-idle.png", "recover-over.png", "recover-click.png", defaultFont, "Recover data", 1000l);
		recoverButton.addActionListener(this);
		// Recover starts disabled. It becomes clickable only through setControlsEnabled(true),
		// which happens when starting a scan fails or when showRecoveryError runs.
		recoverButton.setEnabled(false);

		exitButton = new ToolButton(null, "exit-idle.png", "exit-over.png", "exit-click.png", defaultFont, "Exit application", 2000l);
		exitButton.addActionListener(this);

		selectBackupButton = new ToolButton("Select backup", defaultFont, "Select the Blackberry backup file", 2000l);
		selectBackupButton.addActionListener(this);
		browseButton = new ToolButton("Browse..", defaultFont, "Select a folder to recover data", 2000l);
		browseButton.addActionListener(this);

		loadingIcon = new ImageIcon(ImageLoader.loadImage("loading.gif"));
		loadingLabel = new JLabel("", loadingIcon, SwingConstants.CENTER);
		// These bounds are replaced by the GroupLayout. The label stays hidden until
		// setLoadingVisible(true), and setStatusText writes its text next to the animated icon.
		loadingLabel.setBounds(100, 350, 40, 40);
		loadingLabel.setVisible(false);

		statusLabel = new StyledLabel("");

		backupPathField = new EditField(null);
		// Both path fields are read-only. Their text comes only from the file choosers, so a typed
		// path can never reach the checks in actionPerformed.
		backupPathField.setEditable(false);
		backupPathField.setBackground(Color.WHITE);

		recoverToField = new EditField(null);
		recoverToField.setEditable(false);
		recoverToField.setBackground(Color.WHITE);

		/* labels **/
		Font subtitleFont = new Font("Arial", Font.PLAIN, 14);

		instructionLabel = new StyledLabel("Please select your Blackberry's backup", null, subtitleFont, null, null, false);
		recoverToLabel = new StyledLabel("Recover Data to", null, subtitleFont, null, null, false);

		// HTML is used to draw the link text underlined. The mouse listener added next gives it
		// its click behaviour.
		needHelpLabel = new StyledLabel("<html><u>Need help?</u></html>", null, null, null, null, true);

		needHelpLabel.addMouseListener(new HelpLinkListener(this));

		// On Windows the copy button gets the 12-point font instead of the 13-point default,
		// presumably so its longer caption fits the 126-pixel slot given to it in the register
		// layout.
		if (SerialManager.isWindows())
		{
			copySoftwareIdButton = new ToolButton("Copy Software Id", smallFont, "Copy the Software Id to clipboard", 1000l);
		} else
		{
			copySoftwareIdButton = new ToolButton("Copy Software Id", defaultFont, "Copy the Software Id to clipboard", 1000l);
		}

		copySoftwareIdButton.addActionListener(this);

		registerButton = new ToolButton(null, "register-idle.png", "register-over.png", "register-click.png", defaultFont, "Register application", 2000l);
		registerButton.addActionListener(this);

		/**
		 * register panel *
		 */
		registerHeadingLabel = new StyledLabel("Register", null, headingFont, null, null, false);
		registerHeadingLabel.setForeground(new Color(0x212121));
		emailLabel = new StyledLabel("Email Id");
		serialKeyLabel = new StyledLabel("Serial Key");
		softwareIdLabel = new StyledLabel("Software Id");

		buyNowLabel = new StyledLabel("<html><u>Buy Now</u></html>", null, headingFont, null, null, true);
		buyNowLabel.addMouseListener(new BuyLinkListener(this));

		// This link label and the support email label are given click listeners but are not placed
		// in any of the layouts below. The support label is shown only inside the
		// failed-registration dialog.
		websiteLinkLabel = new StyledLabel("http://www.examplesoft.example/encryptedrecovery", null, defaultFont, null, null, true);
		websiteLinkLabel.addMouseListener(new WebsiteLinkListener(this));
		supportEmailLabel = new StyledLabel("support@examplesoft.example", null, defaultFont, null, null, true);
		supportEmailLabel.addMouseListener(new SupportLinkListener(this));

		emailField = new EditField(null);
		// Each editable registration field gets its own TextContextMenu listener for right-click
		// actions.
		emailField.addMouseListener(new TextContextMenu());
		serialKeyField = new EditField(null);
		serialKeyField.addMouseListener(new TextContextMenu());
		softwareIdField = new EditField(null);
		// This depends on SerialManager.initSidPath() having run first. start() calls it before
		// buildLayout.
		softwareIdField.setText(SerialManager.getSerial());
		softwareIdField.setEditable(false);
		softwareIdField.setBackground(Color.WHITE);
		softwareIdField.addMouseListener(new TextContextMenu());

		/* separators **/
		topSeparator = new JSeparator();
		topSeparator.setForeground(new Color(0xc0c0c0));
		bottomSeparator = new JSeparator();

		/** progress bar */
		progressBar = new JProgressBar(0, 100);
		progressBar.setFocusable(false);
		progressBar.setVisible(false);
		progressBar.setStringPainted(true);

		/**
		 * icons *
		 */
		try
		{
			blackberryIcon = new ImageIcon(ImageLoader.loadImage("blackberry.png"));
			contactsIcon = new ImageIcon(ImageLoader.loadImage("mpd-contacts.png"));
			photoIcon = new ImageIcon(ImageLoader.loadImage("mpd-photo.png"));
			videoIcon = new ImageIcon(ImageLoader.loadImage("mpd-video.png"));
			historyIcon = new ImageIcon(ImageLoader.loadImage("mpd-history.png"));
			textIcon = new ImageIcon(ImageLoader.loadImage("mpd-text.png"));
			tasksIcon = new ImageIcon(ImageLoader.loadImage("mpd-tasks.png"));
			memosIcon = new ImageIcon(ImageLoader.loadImage("mpd-memos.png"));
			remindersIcon = new ImageIcon(ImageLoader.loadImage("mpd-reminders.png"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The phone image sits in the details panel at a fixed 139 by 175 pixels.
		blackberryIconLabel = new JLabel(blackberryIcon);

		/**
		 * layout *
		 */
		GroupLayout leftLayout = new GroupLayout(leftPanel);
		leftPanel.setLayout(leftLayout);

		leftPanel.setSize(250, 350);

		// Horizontally the left column holds three rows: the backup path field at 182 pixels next
		// to its button, Recover and Exit at 100 pixels each with a gap that starts at 35 and can
		// stretch, and the target path field at 182 pixels next to Browse. The labels, the status
		// label and the 250-pixel loading label share the same leading edge. The help link is
		// offset by a fixed 235-pixel gap, and the progress bar sits on its own row.
		leftLayout.setHorizontalGroup(leftLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								leftLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										leftLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														leftLayout
														.createSequentialGroup()
														.addComponent(
																backupPathField,
																GroupLayout.PREFERRED_SIZE,
																182,
																GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				selectBackupButton))
																				.addGroup(
																						GroupLayout.Alignment.TRAILING,
																						leftLayout
																						.createSequentialGroup()
																						.addComponent(
																								recoverButton,
																								GroupLayout.PREFERRED_SIZE,
																								100,
																								GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED,
																										35,
																										Short.MAX_VALUE)
																										.addComponent(
																												exitButton,
																												GroupLayout.PREFERRED_SIZE,
																												100,
																												GroupLayout.PREFERRED_SIZE))
																												.addGroup(
																														leftLayout
																														.createSequentialGroup()
																														.addComponent(
																																recoverToField,
																																GroupLayout.PREFERRED_SIZE,
																																182,
																																GroupLayout.PREFERRED_SIZE)
																																.addPreferredGap(
																																		LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				browseButton))
																																				.addComponent(
																																						loadingLabel,
																																						GroupLayout.PREFERRED_SIZE,
																																						250,
																																						GroupLayout.PREFERRED_SIZE)
																																						.addComponent(
																																								instructionLabel)
																																								.addComponent(
																																										recoverToLabel)
																																										.addComponent(
																																												statusLabel))
																																												.addContainerGap())
																																												.addGroup(
																																														leftLayout
																																														.createSequentialGroup()
																																														.addGap(235)
																																														.addGroup(
																																																leftLayout
																																																.createParallelGroup(
																																																		GroupLayout.Alignment.LEADING)
																																																.addComponent(
																																																		needHelpLabel)))
																																																.addGroup(
																																																		leftLayout
																																																		.createSequentialGroup()
																																																		.addGroup(
																																																				leftLayout
																																																				.createParallelGroup(
																																																						GroupLayout.Alignment.LEADING)
																																																						.addComponent(
																																																								progressBar))));

		// Vertically the left column stacks, in order: the instruction, the backup row, the
		// recover-to label, the target row, the status, then Recover and Exit at a fixed 40
		// pixels. Below them come the help link, the loading label and the progress bar. A -1 size
		// argument is GroupLayout.DEFAULT_SIZE, so those components use their preferred height.
		leftLayout.setVerticalGroup(leftLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								leftLayout
								.createSequentialGroup()
								.addGap(2, 2, 2)
								.addComponent(instructionLabel)
								.addGap(5, 5, 5)
								.addGroup(
										leftLayout
										.createParallelGroup(
												GroupLayout.Alignment.CENTER)
												.addComponent(
														selectBackupButton,
														GroupLayout.PREFERRED_SIZE,
														-1,
														GroupLayout.PREFERRED_SIZE)
														.addComponent(backupPathField,
																GroupLayout.PREFERRED_SIZE,
																-1,
																GroupLayout.PREFERRED_SIZE))
																.addGap(5)
																.addGap(18, 18, 18)
																.addComponent(recoverToLabel)
																.addGap(5, 5, 5)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(
																				leftLayout
																				.createParallelGroup(
																						GroupLayout.Alignment.CENTER)
																						.addComponent(
																								browseButton,
																								GroupLayout.PREFERRED_SIZE,
																								-1,
																								GroupLayout.PREFERRED_SIZE)
																								.addComponent(recoverToField,
																										GroupLayout.PREFERRED_SIZE,
																										-1,
																										GroupLayout.PREFERRED_SIZE))
																										.addGap(5, 5, 5)
																										.addComponent(statusLabel)
																										.addGap(5, 5, 5)
																										.addGroup(
																												leftLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.BASELINE)
																														.addComponent(
																																exitButton,
																																GroupLayout.PREFERRED_SIZE,
																																40,
																																GroupLayout.PREFERRED_SIZE)
																																.addComponent(
																																		recoverButton,
																																		GroupLayout.PREFERRED_SIZE,
																																		40,
																																		GroupLayout.PREFERRED_SIZE))
																																		.addGap(5, 5, 5)
																																		.addComponent(needHelpLabel)
																																		.addGap(10, 10, 10)
																																		.addComponent(
																																				loadingLabel,
																																				GroupLayout.PREFERRED_SIZE,
																																				40,
																																				GroupLayout.PREFERRED_SIZE)
																																				.addPreferredGap(
																																						LayoutStyle.ComponentPlacement.UNRELATED)
																																						.addGap(15, 15, 15)
																																						.addComponent(
																																								progressBar,
																																								GroupLayout.PREFERRED_SIZE,
																																								-1,
																																								GroupLayout.PREFERRED_SIZE)
																																								.addPreferredGap(
																																										LayoutStyle.ComponentPlacement.UNRELATED)
																																										.addGap(5, 5, 5)));

		/** details panel */
		Font detailsLabelFont = new Font("Arial", Font.BOLD, 12), detailsValueFont = new Font("Arial", Font.PLAIN, 12);

		// The five detail rows are a label column and a value column. The last two rows have blank
		// labels and values, so there is room for two more lines.
		deviceLabel = new StyledLabel("Device:", null, detailsLabelFont, null, null, false);
		firmwareLabel = new StyledLabel("Firmware:", null, detailsLabelFont, null, null, false);
		databasesLabel = new StyledLabel("Databases:", null, detailsLabelFont, null, null, false);
		blankLabel = new StyledLabel(" ", null, detailsLabelFont, null, null, false);
		blankLabel2 = new StyledLabel(" ", null, detailsLabelFont, null, null, false);

		backupDeviceValue = new StyledLabel("", null, detailsValueFont, null, null, false);
		backupFirmwareValue = new StyledLabel("", null, detailsValueFont, null, null, false);
		backupDatabasesValue = new StyledLabel("", null, detailsValueFont, null, null, false);
		backupBlankValue = new StyledLabel("", null, detailsValueFont, null, null, false);
		backupBlankValue2 = new StyledLabel("", null, detailsValueFont, null, null, false);

		Font detailsHeadingFont = new Font("Arial", Font.BOLD, 16);

		backupDetailsHeading = new StyledLabel("Backup Details", null, detailsHeadingFont, null, null, false);
		backupDetailsHeading.setForeground(new Color(0x212121));

		contactsIconLabel = new JLabel(contactsIcon);
		textIconLabel = new JLabel(textIcon);
		new JLabel(photoIcon);
		new JLabel(videoIcon);
		tasksIconLabel = new JLabel(tasksIcon);
		historyIconLabel = new JLabel(historyIcon);
		memosIconLabel = new JLabel(memosIcon);
		new JLabel(remindersIcon);

		// Most of these count labels are stored in the static fields. Some have no variable
		// holding them, so they are never placed in a layout.
		contactsCountValue = new StyledLabel("", null, detailsValueFont, null, null, false, false);
		textCountValue = new StyledLabel("", null, detailsValueFont, null, null, false, false);
		new StyledLabel("", null, detailsValueFont, null, null, false, false);
		new StyledLabel("", null, detailsValueFont, null, null, false, false);
		tasksCountValue = new StyledLabel("", null, detailsValueFont, null, null, false, false);
		historyCountValue = new StyledLabel("", null, detailsValueFont, null, null, false, false);
		new StyledLabel("", null, detailsValueFont, null, null, false, false);
		memosCountValue = new StyledLabel("", null, detailsValueFont, null, null, false, false);

		/* details panel **/
		detailsPanel = new JPanel();
		detailsPanel.setBackground(lightGrey);
		GroupLayout detailsLayout = new GroupLayout(detailsPanel);
		detailsPanel.setLayout(detailsLayout);

		// The details panel places the phone image after a 20-pixel indent. Below it, the label
		// column and value column are separated by a fixed 5-pixel gap, because minimum and
		// maximum are both 5.
		detailsLayout.setHorizontalGroup(detailsLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								detailsLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										detailsLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														detailsLayout
														.createSequentialGroup()
														.addGap(20)
														.addComponent(
																blackberryIconLabel,
																GroupLayout.PREFERRED_SIZE,
																139,
																GroupLayout.PREFERRED_SIZE))
																.addGroup(
																		detailsLayout
																		.createSequentialGroup()
																		.addGroup(
																				detailsLayout
																				.createParallelGroup(
																						GroupLayout.Alignment.LEADING)
																						.addComponent(deviceLabel)
																						.addComponent(
																								firmwareLabel)
																								.addComponent(
																										databasesLabel)
																										.addComponent(
																												blankLabel)
																												.addComponent(blankLabel2))
																												.addPreferredGap(
																														LayoutStyle.ComponentPlacement.RELATED,
																														5,
																														5)
																														.addGroup(
																																detailsLayout
																																.createParallelGroup(
																																		GroupLayout.Alignment.LEADING)
																																		.addComponent(
																																				backupDeviceValue)
																																				.addComponent(
																																						backupFirmwareValue)
																																						.addComponent(
																																								backupDatabasesValue)
																																								.addComponent(
																																										backupBlankValue)
																																										.addComponent(
																																												backupBlankValue2))))));

		// The image is given 175 pixels of height. The five label and value pairs follow, aligned
		// on their baselines and 1 pixel apart. The closing gap is at least 50 pixels and can grow
		// up to Short.MAX_VALUE (32767).
		detailsLayout.setVerticalGroup(detailsLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								detailsLayout.createSequentialGroup()
								.addComponent(blackberryIconLabel,
										GroupLayout.PREFERRED_SIZE,
										175,
										GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(
														detailsLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
																.addComponent(deviceLabel)
																.addComponent(backupDeviceValue))
																.addGap(1)
																.addGroup(
																		detailsLayout
																		.createParallelGroup(
																				GroupLayout.Alignment.BASELINE)
																				.addComponent(firmwareLabel)
																				.addComponent(backupFirmwareValue))
																				.addGap(1)
																				.addGroup(
																						detailsLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																								.addComponent(databasesLabel)
																								.addComponent(backupDatabasesValue))
																								.addGap(1)
																								.addGroup(
																										detailsLayout
																										.createParallelGroup(
																												GroupLayout.Alignment.BASELINE)
																												.addComponent(blankLabel)
																												.addComponent(backupBlankValue))
																												.addGap(1)
																												.addGroup(
																														detailsLayout
																														.createParallelGroup(
																																GroupLayout.Alignment.BASELINE)
																																.addComponent(blankLabel2)
																																.addComponent(backupBlankValue2))
																																.addContainerGap(50, 32767)));

		backupDetailsPanel = new JPanel();
		backupDetailsPanel.setBackground(lightGrey);
		GroupLayout backupDetailsLayout = new GroupLayout(backupDetailsPanel);
		backupDetailsPanel.setLayout(backupDetailsLayout);

		// There are two columns of icon and count pairs: contacts, tasks and memos on the left,
		// and text and history on the right. In addGap(-2, 150, -2) the value -2 is
		// GroupLayout.PREFERRED_SIZE, so minimum, preferred and maximum all collapse to a fixed
		// 150-pixel gap between the columns. The same pattern gives a fixed 50-pixel trailing gap.
		// The bottom separator spans 600 pixels.
		backupDetailsLayout
		.setHorizontalGroup(backupDetailsLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								backupDetailsLayout
								.createSequentialGroup()
								.addGap(10, 10, 10)
								.addGroup(
										backupDetailsLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(backupDetailsHeading)
												.addGroup(
														backupDetailsLayout
														.createSequentialGroup()
														.addGroup(
																backupDetailsLayout
																.createParallelGroup(
																		GroupLayout.Alignment.LEADING)
																		.addGroup(
																				backupDetailsLayout
																				.createSequentialGroup()
																				.addComponent(
																						contactsIconLabel)
																						.addGap(5,
																								5,
																								5)
																								.addComponent(
																										contactsCountValue))
																										.addGroup(
																												backupDetailsLayout
																												.createSequentialGroup()
																												.addComponent(
																														tasksIconLabel)
																														.addGap(5,
																																5,
																																5)
																																.addComponent(
																																		tasksCountValue))
																																		.addGroup(
																																				backupDetailsLayout
																																				.createSequentialGroup()
																																				.addComponent(
																																						memosIconLabel)
																																						.addGap(5,
																																								5,
																																								5)
																																								.addComponent(
																																										memosCountValue)))
																																										.addGap(-2,
																																												150,
																																												-2)
																																												.addGroup(
																																														backupDetailsLayout
																																														.createParallelGroup(
																																																GroupLayout.Alignment.LEADING)
																																																.addGroup(
																																																		backupDetailsLayout
																																																		.createSequentialGroup()
																																																		.addComponent(
																																																				textIconLabel)
																																																				.addGap(5,
																																																						5,
																																																						5)
																																																						.addComponent(
																																																								textCountValue))
																																																								.addGroup(
																																																										backupDetailsLayout
																																																										.createSequentialGroup()
																																																										.addComponent(
																																																												historyIconLabel)
																																																												.addGap(5,
																																																														5,
																																																														5)
																																																														.addComponent(
																																																																historyCountValue)))))
																																																																.addGap(-2,
																																																																		50,
																																																																		-2))
																																																																		.addGroup(
																																																																				GroupLayout.Alignment.LEADING,
																																																																				backupDetailsLayout
																																																																				.createSequentialGroup()
																																																																				.addComponent(
																																																																						bottomSeparator,
																																																																						GroupLayout.PREFERRED_SIZE,
																																																																						600,
																																																																						GroupLayout.PREFERRED_SIZE)
																																																																						.addGap(
																																																																								10,
																																																																								10,
																																																																								10)));

		// From the top: the separator, the heading, then three rows of pairs, each row
		// centre-aligned and 5 pixels apart. The memos row has only the left-hand pair.
		backupDetailsLayout
		.setVerticalGroup(backupDetailsLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								backupDetailsLayout
								.createSequentialGroup()
								.addComponent(bottomSeparator)
								.addGap(5, 5, 5)
								.addComponent(backupDetailsHeading)
								.addGap(10, 10, 10)
								.addGroup(
										backupDetailsLayout
										.createParallelGroup(
												GroupLayout.Alignment.CENTER)
												.addComponent(contactsIconLabel)
												.addComponent(contactsCountValue)
												.addComponent(textIconLabel)
												.addComponent(textCountValue))
												.addGap(5, 5, 5)
												.addGroup(
														backupDetailsLayout
														.createParallelGroup(
																GroupLayout.Alignment.CENTER)
																.addComponent(tasksIconLabel)
																.addComponent(tasksCountValue)
																.addComponent(historyIconLabel)
																.addComponent(historyCountValue))
																.addGap(5, 5, 5)
																.addGroup(
																		backupDetailsLayout
																		.createParallelGroup(
																				GroupLayout.Alignment.CENTER)
																				.addComponent(memosIconLabel)
																				.addComponent(memosCountValue))
																				.addContainerGap(15, 32767)));

		/**
		 * register panel *
		 */
		registerPanel = new JPanel();
		registerPanel.setBackground(lightGrey);

		GroupLayout registerLayout = new GroupLayout(registerPanel);
		registerPanel.setLayout(registerLayout);
		// The three label and field rows sit in a trailing-aligned, non-resizable group, so the
		// fields line up on their right edge at 255 pixels wide. The Register button sits under
		// the software id field, starts at 172 pixels and may grow. The copy button and the
		// buy-now link take a separate column to the right, indented 10 and 48 pixels.
		registerLayout
		.setHorizontalGroup(registerLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								registerLayout.createSequentialGroup()
								.addGap(10)
								.addComponent(registerHeadingLabel))
								.addGroup(
										registerLayout.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												registerLayout
												.createParallelGroup(
														GroupLayout.Alignment.TRAILING, false)
														.addGroup(
																registerLayout
																.createSequentialGroup()
																.addComponent(serialKeyLabel)
																.addGap(10, 10, 10)
																.addComponent(
																		serialKeyField,
																		GroupLayout.PREFERRED_SIZE,
																		255,
																		GroupLayout.PREFERRED_SIZE))
																		.addGroup(
																				registerLayout
																				.createSequentialGroup()
																				.addComponent(emailLabel)
																				.addGap(10, 10, 10)
																				.addComponent(
																						emailField,
																						GroupLayout.PREFERRED_SIZE,
																						255,
																						GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								registerLayout
																								.createSequentialGroup()
																								.addComponent(softwareIdLabel)
																								.addGap(10, 10, 10)
																								.addGroup(
																										registerLayout
																										.createParallelGroup(
																												GroupLayout.Alignment.LEADING)
																												.addComponent(
																														softwareIdField,
																														GroupLayout.PREFERRED_SIZE,
																														255,
																														GroupLayout.PREFERRED_SIZE)
																														.addComponent(
																																registerButton,
																																GroupLayout.DEFAULT_SIZE,
																																172,
																																Short.MAX_VALUE))))
																																.addGroup(
																																		registerLayout
																																		.createParallelGroup(
																																				GroupLayout.Alignment.LEADING)
																																				.addGroup(
																																						registerLayout
																																						.createSequentialGroup()
																																						.addGap(10, 10, 10)
																																						.addComponent(
																																								copySoftwareIdButton,
																																								GroupLayout.PREFERRED_SIZE,
																																								126,
																																								GroupLayout.PREFERRED_SIZE))
																																								.addGroup(
																																										registerLayout
																																										.createSequentialGroup()
																																										.addGap(48, 48, 48)
																																										.addComponent(
																																												buyNowLabel,
																																												GroupLayout.PREFERRED_SIZE,
																																												104,
																																												GroupLayout.PREFERRED_SIZE)))
																																												.addContainerGap(35,
																																														32767))
																																														.addGroup(
																																																registerLayout
																																																.createSequentialGroup()
																																																.addComponent(
																																																		topSeparator,
																																																		GroupLayout.PREFERRED_SIZE,
																																																		600,
																																																		GroupLayout.PREFERRED_SIZE)
																																																		.addGap(0,
																																																				0,
																																																				0)));

		// The top separator is given a fixed 15 pixels of height. The heading and buy-now link
		// share a baseline. The email, serial key and software id rows follow, 8 pixels apart. The
		// Register button is fixed at 40 pixels, since its minimum, preferred and maximum are all
		// 40.
		registerLayout
		.setVerticalGroup(registerLayout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								registerLayout.createSequentialGroup()
								.addComponent(topSeparator,
										GroupLayout.PREFERRED_SIZE,
										15,
										GroupLayout.PREFERRED_SIZE)
										.addGroup(
												registerLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
														.addComponent(registerHeadingLabel)
														.addComponent(buyNowLabel))
														.addGap(10, 10, 10)
														.addGroup(
																registerLayout
																.createParallelGroup(
																		GroupLayout.Alignment.BASELINE)
																		.addComponent(emailLabel)
																		.addComponent(emailField,
																				GroupLayout.PREFERRED_SIZE,
																				-1,
																				GroupLayout.PREFERRED_SIZE))
																				.addGap(8, 8, 8)
																				.addGroup(
																						registerLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																								.addComponent(serialKeyLabel)
																								.addComponent(
																										serialKeyField,
																										GroupLayout.PREFERRED_SIZE,
																										-1,
																										GroupLayout.PREFERRED_SIZE))
																										.addGap(8, 8, 8)
																										.addGroup(
																												registerLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.BASELINE)
																														.addComponent(softwareIdLabel)
																														.addComponent(
																																softwareIdField,
																																GroupLayout.PREFERRED_SIZE,
																																-1,
																																GroupLayout.PREFERRED_SIZE)
																																.addComponent(copySoftwareIdButton))
																																.addGap(5, 5, 5)
																																.addComponent(registerButton,
																																		40,
																																		40,
																																		40)));

		/**
		 * main layout *
		 */
		GroupLayout mainLayout = new GroupLayout(mainPanel);
		// Across the top, leftPanel keeps its preferred width and is followed by a 10-pixel gap
		// and the 200-pixel details panel. The count panel and the registration panel sit below,
		// each 505 pixels wide.
		mainPanel.setLayout(mainLayout);

		mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mainLayout.createSequentialGroup()
						.addGap(5)
						.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(mainLayout.createSequentialGroup()
										.addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(10, 10, 10)
										.addComponent(detailsPanel, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
										.addGroup(mainLayout.createSequentialGroup()
												.addComponent(backupDetailsPanel, GroupLayout.PREFERRED_SIZE, 505, GroupLayout.PREFERRED_SIZE)
												.addContainerGap())
												.addGroup(mainLayout.createSequentialGroup()
														.addComponent(registerPanel, GroupLayout.PREFERRED_SIZE, 505, GroupLayout.PREFERRED_SIZE)
														.addContainerGap(30, Short.MAX_VALUE))))
				);

		// Vertically the left and details panels share the top band, with the details panel
		// preferring 250 pixels. The count panel then prefers 200 pixels and the register panel
		// 300, and both may stretch.
		mainLayout.setVerticalGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						mainLayout.createSequentialGroup()
						.addGap(5)
						.addGroup(
								mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(detailsPanel, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
								)
								.addGap(2)
								.addComponent(backupDetailsPanel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addComponent(registerPanel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
								.addContainerGap()));

		/* hide the registration controls if the software is already registered **/
		if (registered)
		{
			// This needs instance to be set already, because applyRegisteredLayout resizes and
			// retitles that object.
			applyRegisteredLayout();
		}
	}

	protected final void setStatusText(String text)
	{
		// The text is placed into the HTML as is, after a line break and two non-breaking spaces.
		// Any markup characters in it are therefore read as HTML. The text appears in the loading
		// label, not in statusLabel.
		loadingLabel.setText("<html><br/>&nbsp;&nbsp;" + text + "</html>");
	}

	protected final void setLoadingVisible(boolean visible)
	{
		loadingLabel.setVisible(visible);
	}

	/**
	 * Configures the user interface, builds the window and shows it.
	 */
	protected final void start()
	{
		// mainFrame, frame and tmpInstance all refer to the same cached object, because
		// getInstance() creates it only once.
		RecoveryFrame mainFrame = getInstance();
		
		/* configure the ui library **/
		try
		{
			// The platform look and feel must be set before any component is created, so this
			// comes ahead of buildLayout. A failure here is fatal and is rethrown unchecked.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex)
		{
			throw new RuntimeException("Unable to configure User Interface.", ex);
		}

		// This key only affects the Metal look and feel, where it turns off bold default fonts.
		UIManager.put("swing.boldMetal", Boolean.FALSE);

		/* check if the application is registered **/
		License.initLicensePath();
		// Both path setups run before anything reads the license or the software id.
		SerialManager.initSidPath();
		// The mailto body is URL-encoded. %20 is a space and %0D%0A is a line break. The software
		// id is appended as it is, without encoding, so SerialManager.initSidPath must run first
		// to supply it.
		supportMailto = "mailto:support@examplesoft.example?subject=Registration%20Unsuccessful&body=Hi,%0D%0A%0D%0AI%20have%20been%20unable%20to%20register%20the%20software.%0D%0ASoftware%20Id:%20" + SerialManager.getSerial();
		// This flag is read before buildLayout, so the window height, the title and the hiding of
		// the registration form all reflect it.
		registered = License.hasValidLicense();

		RecoveryFrame frame = getInstance();
		// JFrame forwards setLayout to its content pane, so mainPanel is placed by its own setSize
		// and setLocation rather than by a layout manager.
		frame.setLayout(null);
		/* set title and size based on registration status **/

		try
		{
			// Several icon sizes are supplied so the platform can pick the best one for each
			// place. setIconImages is called last, so if any load throws, no icon is set at all.
			iconImages = new ArrayList();
			iconImages.add(ImageLoader.loadImage("bbe16x16.png"));
			iconImages.add(ImageLoader.loadImage("bbe32x32.png"));

			iconImages.add(ImageLoader.loadImage("bbe48x48.png"));
			iconImages.add(ImageLoader.loadImage("bbe64x64.png"));
			iconImages.add(ImageLoader.loadImage("bbe128x128.png"));

			frame.setIconImages(iconImages);
		} catch (Exception e)
		{
			/* window icons are optional **/
		}

		if (!registered)
		{
			// The unregistered window is 180 pixels taller (590 against 410), which leaves room
			// for the registration panel at the bottom.
			frame.setBounds(0, 0, 515, 590);
		} else
		{
			frame.setBounds(0, 0, 515, 410);
		}
		frame.setResizable(false);
		// Closing the window ends the JVM, including any scan or recovery thread still running.
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		if (!registered)
		{
			frame.setTitle("ExampleSoft - Blackberry Extractor (Unregistered) v10.7");
		} else
		{
			frame.setTitle("ExampleSoft - Blackberry Extractor v10.7");
		}

		frame.getContentPane().setBackground(Color.WHITE);
		// buildLayout runs on this object, and its mainPanel is then added to the cached window.
		buildLayout();
		RecoveryFrame tmpInstance = getInstance();
		tmpInstance.add(mainPanel);
		/* position on screen **/
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// The window is centred on the screen. For example, on a 1920 by 1080 screen a 515 by 590
		// frame is placed at x = 960 - 257 = 703 and y = 540 - 295 = 245, using integer division.
		frame.setLocation(
				screenSize.width / 2 - frame.getSize().width / 2,
				screenSize.height / 2 - frame.getSize().height / 2);

		mainFrame.setVisible(true);
	}

	/**
	 * Return the instance property value.
	 *
	 */
	private RecoveryFrame getInstance()
	{
		if (instance == null)
		{
			instance = new RecoveryFrame();
		}
		return instance;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The window is disposed and then the JVM exits with status 0. Any worker threads stop
		// with it.
		if (e.getSource() == exitButton)
		{
			RecoveryFrame frame = getInstance();
			frame.setVisible(false);
			frame.dispose();
			System.exit(0);
		} else if (e.getSource() == browseButton)
		{
			// The directory dialog is created once and reused, so it keeps the last folder between
			// clicks.
			if (directoryChooser == null)
			{
				directoryChooser = new DirectoryChooser(this);
				directoryChooser.setDialogTitle("Select directory to save recovered data");
				// Only folders can be chosen. Cancelling the dialog leaves the current target path
				// unchanged, because file stays null.
				directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			}
			File file = null;

			int returnVal = directoryChooser.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				file = directoryChooser.getSelectedFile();
			}

			if (file != null)
			{
				recoverToField.setText(file.getPath());
			}

		} else if (e.getSource() == selectBackupButton)
		{
			/* open backup file select dialog box **/
			// The backup file dialog is created once. Only the ".IPD"/".BBB" filter is offered,
			// because the accept-all filter is turned off.
			if (backupFileChooser == null)
			{
				backupFileChooser = new BackupFileChooser(this);
				backupFileChooser.setDialogTitle("Select a blackberry backup");
				backupFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				backupFileChooser.setAcceptAllFileFilterUsed(false);
				backupFileChooser.setFileHidingEnabled(false);
				backupFileChooser.setMultiSelectionEnabled(false);
				/**
				 * Add a custom file filter for backup files.
				 */
				backupFileChooser.addChoosableFileFilter(new FileExtensionFilter(new String[]{".IPD", ".BBB"},
																"Blackberry Backup file (*.bbb, *.ipd)"));
			}
			File file = null;

			int returnVal = backupFileChooser.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				file = backupFileChooser.getSelectedFile();
			}

			// The progress bar and the error highlighting are reset even when the dialog was
			// cancelled.
			progressBar.setValue(0);
			progressBar.setVisible(false);
			backupPathField.setBackground(Color.WHITE);
			recoverToField.setBackground(Color.WHITE);
			recoverToLabel.setForeground(Color.BLACK);
			instructionLabel.setForeground(Color.BLACK);

			// When the dialog is cancelled the path field is cleared, but the previous extractors
			// and session are kept. Recover still refuses to run, because its first check sees the
			// empty path.
			if (file == null)
			{
				backupPathField.setText("");
				return;
			} else
			{
				backupPathField.setText(file.getPath());
				/* init backup handler and display details **/
				File backupFile = new File(backupPathField.getText());
				// The exporters of the last backup no longer belong to the path shown.
				setExtractors(null);
				// Paths that pass go on to the type and content checks below.
				if (!isBackupPath(backupFile))
				{
					backupPathField.setBackground(new Color(0xfff9dd));
					instructionLabel.setForeground(Color.RED);

					JOptionPane.showMessageDialog(this,
							"Please select a blackberry backup file",
							"ExampleSoft - Recovery",
							JOptionPane.WARNING_MESSAGE, warningIcon);
					return;
				}

				// The type comes from the lower-cased suffix. For example, "Phone.IPD" gives 1 and
				// "backup.Bbb" gives 0.
				if (backupFile.getAbsolutePath().toLowerCase().endsWith(".bbb"))
				{
					backupType = 0;
				} else if (backupFile.getAbsolutePath().toLowerCase().endsWith(".ipd"))
				{
					backupType = 1;
				} else
				{
					backupType = -1; // unknown
				}

				/* check if the file is a valid backup **/
				boolean ipdIsValid = SerialManager.isBackupFile(backupFile);
				// An ".ipd" path must also pass the content check. A ".bbb" path is never checked
				// here. A path with neither extension (type -1) is rejected too.
				if (((!ipdIsValid && (backupType == 1))) || (backupType == -1))
				{
					backupPathField.setBackground(new Color(0xfff9dd));
					instructionLabel.setForeground(Color.RED);

					JOptionPane.showMessageDialog(this,
							"Please select a blackberry backup file",
							"ExampleSoft - Recovery",
							JOptionPane.WARNING_MESSAGE, warningIcon);
					return;
				}
				/* disable controls during preparation **/
				setControlsEnabled(false);
				contactsCountValue.setText("");
				textCountValue.setText("");
				tasksCountValue.setText("");
				historyCountValue.setText("");
				memosCountValue.setText("");

				// A new parser is made for each accepted selection. It replaces the previous
				// session and is shared with the scan task.
				backupSession = new BlackBerryBackupParser(backupFile.getAbsolutePath(), backupType);

				Thread scanThread = null;

				try
				{
					progressBar.setVisible(true);

					// The scan task receives the path, the inverse of the registration flag, the
					// session, the type and this frame. It runs on an ordinary thread, so that
					// thread keeps the JVM alive until it finishes.
					BackupScanTask scanTask = new BackupScanTask(backupFile.getAbsolutePath(),
							!registered, backupSession, backupType, this);

					scanThread = new Thread(scanTask);
					scanThread.start();

					// The progress watcher runs as a daemon thread, so it never keeps the JVM
					// alive on its own.
					Thread progressThread = new Thread(new ProgressWatcher(this));
					progressThread.setDaemon(true);
					progressThread.start();

				} catch (Exception ex2)
				{
					setControlsEnabled(true);
				}

			}
		} else if (e.getSource() == copySoftwareIdButton)
		{
			// The software id is copied to the system clipboard. The StringSelection is passed as
			// both the contents and the clipboard owner.
			String data = softwareIdField.getText();
			StringSelection stringSelection = new StringSelection(data);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, stringSelection);
		} else if (e.getSource() == registerButton)
		{
			/* register software **/
			RecoveryFrame frame = this;
			// Any earlier error highlighting is cleared first. The fields are then checked in
			// order (email, serial key, software id), and the first blank one is highlighted and
			// stops the registration.
			emailField.setBackground(Color.WHITE);
			frame.serialKeyField.setBackground(Color.WHITE);
			frame.softwareIdField.setBackground(Color.WHITE);
			frame.emailLabel.setForeground(Color.BLACK);
			frame.serialKeyLabel.setForeground(Color.BLACK);
			frame.softwareIdLabel.setForeground(Color.BLACK);

			// "Blank" here means whatever BlackBerryBackupParser.isBlank reports for the field's
			// text.
			if (BlackBerryBackupParser.isBlank(emailField.getText()))
			{
				emailField.setBackground(new Color(0xfff9dd));
				emailLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"Please enter your email address",
						"ExampleSoft - Registration",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}

			if (BlackBerryBackupParser.isBlank(serialKeyField.getText()))
			{
				serialKeyField.setBackground(new Color(0xfff9dd));
				serialKeyLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"Please enter the Serial Key",
						"ExampleSoft - Registration",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}

			if (BlackBerryBackupParser.isBlank(softwareIdField.getText()))
			{
				softwareIdField.setBackground(new Color(0xfff9dd));
				softwareIdLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"<html>The software Id seems to be invalid.<br/>Please contact support@examplesoft.example</html>",
						"ExampleSoft - Registration",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}

			// This local variable hides the registered field. The email and key are trimmed before
			// they are checked, so surrounding spaces do not cause a failure.
			boolean registered = License.generateLicense(emailField.getText()
					.trim(),
					serialKeyField.getText().trim());

			if (!registered)
			{
				/* failed to register application **/
				JPanel errorPanel = new JPanel(new GridLayout(0, 1));
				JLabel errorLabel = new JLabel(
						"<html>Registration unsuccessful.<br/>Click the link below to send us an email</html>");

				errorPanel.add(errorLabel);
				// The clickable support link label, with its mouse listener, is reused as the
				// second row of the failure dialog.
				errorPanel.add(supportEmailLabel);

				JOptionPane.showMessageDialog(this, errorPanel,
						"ExampleSoft - Registration",
						JOptionPane.PLAIN_MESSAGE, errorIcon);
				return;
			} else
			{
				/* hide the registration controls and display success message **/
				frame.registered = License.hasValidLicense();
				applyRegisteredLayout();

				JOptionPane.showMessageDialog(this,
						"Registration successful",
						"ExampleSoft - Registration",
						JOptionPane.INFORMATION_MESSAGE, infoIcon);
			}
		} else if (e.getSource() == recoverButton)
		{
			/* start the recovery process **/
			backupPathField.setBackground(Color.WHITE);
			recoverToField.setBackground(Color.WHITE);
			recoverToLabel.setForeground(Color.BLACK);
			instructionLabel.setForeground(Color.BLACK);

			// No exporters are set until a backup has been scanned without error.
			if (backupPathField.getText().isEmpty() || (extractors == null))
			{
				backupPathField.setBackground(new Color(0xfff9dd));
				instructionLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"Please select a blackberry backup file",
						"ExampleSoft - Recovery",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}
			if (recoverToField.getText().isEmpty())
			{
				recoverToField.setBackground(new Color(0xfff9dd));
				recoverToLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"Please select a folder to extract the data to",
						"ExampleSoft - Recovery",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}

			/* check if paths exist **/
			File backupFile = new File(backupPathField.getText());
			// The same test as when selecting a backup. It does not check the file's content
			// again; it relies on the session created at selection time.
			if (!isBackupPath(backupFile))
			{
				backupPathField.setBackground(new Color(0xfff9dd));
				instructionLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"Please select a blackberry backup file",
						"ExampleSoft - Recovery",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}

			File recoveryDirectory = new File(recoverToField.getText());
			// The target folder must already exist. It is never created here.
			if ((!recoveryDirectory.exists()) || (!recoveryDirectory.isDirectory()))
			{
				recoverToField.setBackground(new Color(0xfff9dd));
				recoverToLabel.setForeground(Color.RED);

				JOptionPane.showMessageDialog(this,
						"Please select a folder to extract the data to",
						"ExampleSoft - Recovery",
						JOptionPane.WARNING_MESSAGE, warningIcon);
				return;
			}
			// Only these three buttons are disabled during recovery. The copy and register buttons
			// keep their state.
			recoverButton.setEnabled(false);
			selectBackupButton.setEnabled(false);
			browseButton.setEnabled(false);

			/* start extraction task **/
			RecoveryTask extractionTask = new RecoveryTask(
					recoveryDirectory.getAbsolutePath(), extractors, registered, this);

			Thread extractionWorker = new Thread(extractionTask);

			extractionWorker.start();
		}
	}

	/**
	 * This does nothing unless registered is true. It then shrinks the cached window to 410 pixels
	 * high, updates its title, centres it, and hides and disables the three fields and two
	 * buttons. The registration labels, heading and buy-now link are not changed by this method.
	 */
	private void applyRegisteredLayout()
	{
		if (registered)
		{
			instance.setTitle("ExampleSoft - Blackberry Extractor v10.7");
			instance.setBounds(0, 0, 515, 410);

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenSize = toolkit.getScreenSize();
			instance.setLocation(
					screenSize.width / 2 - instance.getSize().width / 2,
					screenSize.height / 2 - instance.getSize().height / 2);

			/* hide registration components **/
			emailField.setVisible(false);
			emailField.setEnabled(false);
			emailField.setEditable(false);

			serialKeyField.setVisible(false);
			serialKeyField.setEnabled(false);
			serialKeyField.setEditable(false);

			softwareIdField.setVisible(false);
			softwareIdField.setEnabled(false);
			softwareIdField.setEditable(false);

			copySoftwareIdButton.setEnabled(false);
			copySoftwareIdButton.setVisible(false);

			registerButton.setEnabled(false);
			registerButton.setVisible(false);
		}
	}

	/**
	 * Shows the result dialog for the extraction directory.
	 * 
	 * @param extractionDirectory
	 * @param isDemo
	 * @param showMessage
	 */
	protected final void openViewer(String extractionDirectory, boolean isDemo, boolean showMessage)
	{
		// On Windows the header becomes an Explorer command line, so "C:\out" becomes
		// "Explorer.exe C:\out". On other systems it is the bare path.
		String header = extractionDirectory;
		if (SerialManager.isWindows())
		{
			header = "Explorer.exe " + extractionDirectory;
		}

		/* show the result dialog **/
		ResultDialog resultDialog = new ResultDialog(getInstance(), header,
				!isDemo, showMessage);

		resultDialog.setVisible(true);
	}

	/**
	 * True when the path is an existing file that ends in ".ipd" or ".bbb", in any case.
	 */
	private static boolean isBackupPath(File file)
	{
		String path = file.getAbsolutePath().toLowerCase();
		return file.isFile() && (path.endsWith(".ipd") || path.endsWith(".bbb"));
	}

	/**
	 * The set is static, so a value stored by one worker is the one the Recover button later
	 * checks and hands to the recovery task.
	 */
	protected static void setExtractors(ExtractorSet extractorSet)
	{
		extractors = extractorSet;
	}

	protected final void showRecoveryError()
	{
		
		// Problems while hiding the progress bar or clearing the status are only logged by their
		// message, so the warning dialog is still shown.
		try
		{
			progressBar.setValue(0);
			progressBar.setVisible(false);
			setStatusText("");
		} catch (Exception ex)
		{
			Logger.log(ex.getMessage());
		}

		backupPathField.setBackground(new Color(0xfff9dd));
		instructionLabel.setForeground(Color.RED);

		// The dialog uses the error icon even though the message type is WARNING_MESSAGE.
		JOptionPane.showMessageDialog(this,
				"Please select a valid blackberry backup file",
				"ExampleSoft - Recovery",
				JOptionPane.WARNING_MESSAGE, errorIcon);

		// This re-enables Recover as well, but a click is still refused while extractors is null.
		setControlsEnabled(true);
	}

	/**
	 * Registration is done by applyRegisteredLayout; this method only enables or disables. It sets
	 * the same state on all five controls. After registration, the copy and register buttons are
	 * hidden, so enabling them has no visible effect.
	 */
	protected final void setControlsEnabled(boolean enabled)
	{
		recoverButton.setEnabled(enabled);
		selectBackupButton.setEnabled(enabled);
		browseButton.setEnabled(enabled);
		copySoftwareIdButton.setEnabled(enabled);
		registerButton.setEnabled(enabled);
	}
}
