/*
 * An AWT applet that polls a CGI script stored beside its page and lists the serial commands it
 * reports, each stamped with the local time. The browser calls init, which runs jbInit to build
 * the list, the Clear button and the tracking arrays. start then launches a thread that runs run.
 * Each pass of run fetches the reply, parses records of the form "<outNo:outText:inNo:inText>",
 * drops numbers already stored by the previous pass, sorts, prints the rest, and copies them into
 * the field arrays before waiting about two seconds. stop, the Start/Stop methods and the setters
 * change the shared flags that the thread reads.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class RS232Applet
    extends Applet
    implements Runnable {
  private List list;
  String uniName = "";

  String error_prefix = "";
  int sleep_step;
  /**
   * Volatile because start, stop and the public setters write these flags on other threads while
   * run reads them.
   */
  volatile boolean running;

  volatile boolean startrs232;
  public boolean is_out;        // log out command ?

  int x_item;
  /**
   * Hold the previous pass's results, starting at -1 so every non-negative number counts as new on
   * the first pass; findCmd reads them.
   */
  int[] cmd_number, cmd_number_in;
  String[] cmd_string, cmd_string_in;
  boolean[] cmd_number_find, cmd_number_find_in;

  boolean hex_format;           // default: not use Hex Format

  int cmd_number_out_no_0;
  /**
   * Caps how many stored slots findCmd scans; setMaxItems only accepts 1 to 99, within the
   * 100-slot arrays.
   */
  int max_items;
  
  public void init() {
	try {
	  jbInit();
	}
	catch (Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * Sizes every array to 100 slots, so one reply may carry at most 100 printable records.
   */
  public void jbInit() throws Exception {
	this.setLayout(new BorderLayout());

	x_item = 0;
	is_out = false;
	running = true;
	startrs232 = true;
	sleep_step = 100;
	max_items = 50;

	list = new List(10);
	this.add("Center", list);
	this.add("South", new Button("Clear"));

	cmd_number = new int[100];
	cmd_string = new String[100];
	cmd_number_in = new int[100];
	cmd_string_in = new String[100];
	cmd_number_find = new boolean[100];
	cmd_number_find_in = new boolean[100];
	for (int i = 0; i < 100; i++) {
	  cmd_number[i] = -1;
	  cmd_number_in[i] = -1;
	  cmd_number_find[i] = false;
	  cmd_number_find_in[i] = false;
	}

	// set cmd_out option
	String s = getParameter("cmd_out");
	if (s != null) {
	  if (s.equals("1")) {
		is_out = true;
	  }
	}

  }

  public void start() {
	// stop() clears both flags; set them again so the new thread polls.
	running = true;
	startrs232 = true;
	(new Thread(this)).start();
  }

  public void stop() {
	running = false;
	startrs232 = false;
  }

  /**
   * Between polls it sleeps 20 × sleep_step (2 s at the default 100 ms) and leaves that wait early
   * once running or startrs232 turns false.
   */
  public void run() {
	while (running) {
	  if (startrs232) {
		// get Date
		Calendar c;
		c = Calendar.getInstance();
		String results = "", rs1 = "", rs2 = "";
		// HOUR is the 12-hour field (0–11) and AM_PM is PM after noon, so 14:05:09 becomes "PM
		// 02:05:09".
		if (c.get(Calendar.HOUR) < 10) {
		  rs1 = "0" + c.get(Calendar.HOUR);
		}
		else {
		  rs1 = "" + c.get(Calendar.HOUR);
		}
		if (c.get(Calendar.MINUTE) < 10) {
		  rs1 = rs1 + ":0" + c.get(Calendar.MINUTE);
		}
		else {
		  rs1 = rs1 + ":" + c.get(Calendar.MINUTE);
		}
		if (c.get(Calendar.SECOND) < 10) {
		  rs1 = rs1 + ":0" + c.get(Calendar.SECOND);
		}
		else {
		  rs1 = rs1 + ":" + c.get(Calendar.SECOND);
		}

		if (c.get(Calendar.AM_PM) == Calendar.PM) {
		  rs2 = "PM";
		}
		else {
		  rs2 = "AM";
		}
		// Gives a prefix such as "PM  02:05:09" for each list line.
		rs1 = rs2 + "  " + rs1;

		try {
		  int last_slash = 0;
		  // get RS232 command
		  String base_url = getDocumentBase().toString();
		  String tmpname = "com_recv.cgi";

		  int len1 = base_url.length();
		  for (int i = 0; i < len1; i++) {
			if (base_url.charAt(i) == '/') {
			  last_slash = i;
			}
		  }
		  base_url = base_url.substring(0, last_slash + 1) + tmpname;

		  URL url = new URL(base_url);
		  URLConnection connection = url.openConnection();

		  connection.setUseCaches(false);
		  connection.setDoOutput(true);
		  connection.setDoInput(true);

		  InputStream conn_in = connection.getInputStream();
		  BufferedInputStream bufstream = new BufferedInputStream(conn_in);

		  // read response from RS232
		  int rret;
		  int cmd_count = 0;
		  int cmd_part = 0;               // analysis part
		  String ret_s = "";
		  char cc;

		  // clear find_array
		  reset_find();

		  // Local arrays for this pass; cmd_number_in and cmd_string_in shadow the fields, which
		  // is why the copy below uses this.
		  int[] cmd_number_out = new int[100];
		  String[] cmd_string_out = new String[100];
		  int[] cmd_number_in = new int[100];
		  String[] cmd_string_in = new String[100];

		  while ( (rret = bufstream.read()) != -1) {
			cc = (char)rret;
			// CR and LF are stored as the two characters backslash-r and backslash-n, so the list
			// shows them and ToHex can turn them back into 0D and 0A.
			if (cc == '\r') {
			  ret_s += "\\r";
			}
			else if (cc == '\n') {
			  ret_s += "\\n";
			}
			else {
			  ret_s += cc;
			}
			if (ret_s.equals("<8")) {
			  ret_s = "<8";
			}
			// A '>' closes a record; records whose second character is 'h', 'b' or '/' are skipped
			// and do not raise cmd_count.
			if (cc == '>') {
			  //for Terminal Mode Fast Get
			  if ( (ret_s.charAt(1) == 'h') || (ret_s.charAt(1) == 'b') ||
				  (ret_s.charAt(1) == '/')) {
			  }
			  else {
				// get data (command&data)
				int field_start = 1;
				cmd_part = 0;
				int tt_cmd_number = 0, rr_cmd_number = 0;
				String tt_rs_string = "", rr_rs_string = "";
				// Splits on ':' and the closing '>', starting after the leading '<'. For example,
				// "<3:AT:4:OK>" gives 3, "AT", 4 and "OK".
				for (int f = 1; f < ret_s.length(); f++) {
				  if ((ret_s.charAt(f) == ':') || // out string in string
					  (ret_s.charAt(f) == '>') // out string in string
					  ) {
					// get each part data
					switch (cmd_part) {
					  case 0:
						// get out cmd_number
						tt_cmd_number = Integer.parseInt(ret_s.substring(field_start, f));
						break;
					  case 1:
						// get out rs_string
						tt_rs_string = ret_s.substring(field_start, f);
						break;
					  case 2:
						// get in cmd_number
						rr_cmd_number = Integer.parseInt(ret_s.substring(field_start, f));
						break;
					  case 3:
						// get in rs_string
						rr_rs_string = ret_s.substring(field_start, f);
						break;
					}
					cmd_part++;
					field_start = f + 1;  // escape :
					if (cmd_part == 4) {
					  cmd_part = 0;
					  // save tt_cmd_number, tt_rs_string
					  cmd_number_out_no_0 = tt_cmd_number;  // save no_0 cmd
					  if (cmd_number_out_no_0 == 48) {
						cmd_number_out_no_0 = 48;
					  }
					  cmd_number_out[cmd_count] = tt_cmd_number;
					  cmd_string_out[cmd_count] = tt_rs_string;
					  cmd_number_in[cmd_count] = rr_cmd_number;
					  cmd_string_in[cmd_count] = rr_rs_string.trim();
					  // find cmd & match cmd
					  findCmd(tt_cmd_number, false, cmd_count);
					  findCmd(rr_cmd_number, true, cmd_count);
					}
				  } ;
				}

				// write response to array (for cmd out & cmd in, and cmd list)
				cmd_count++;
			  }
			  // reset
			  ret_s = "";
			}

		  } // while (ret != -1)
		  bufstream.close();
		  if (cmd_number_out_no_0 == 48) {
			cmd_number_out_no_0 = 48;
		  }

		  //*** sort
		  int rr1, rr2, mini = 536870911, minj = 0;
		  int ttt1;
		  int ttt2;
		  String sttt1;
		  String sttt2;
		  boolean btt1, bbb1;
		  int minii = 536870911, minjj = 0;

		  // Selection sort. The out number, out string and out flag swap by minj. The in number,
		  // in string and in flag swap by minjj, so the two columns are sorted apart from each other.
		  for (rr1 = 0; rr1 < cmd_count; rr1++) {
			mini = 536870911;
			minii = 536870911;
			for (rr2 = rr1; rr2 < cmd_count; rr2++) {
			  int tmp_a1, tmp_a4;
			  tmp_a1 = cmd_number_out[rr2];
			  if (tmp_a1 < mini) {
				mini = tmp_a1;
				minj = rr2;
			  }
			  // for cmd_number_in
			  tmp_a4 = cmd_number_in[rr2];
			  if (tmp_a4 < minii) {
				minii = tmp_a4;
				minjj = rr2;
			  }
			}
			ttt1 = cmd_number_out[rr1];
			if (ttt1 == 280) {
			  ttt1 = 280;
			}
			// The find flags swap with their column, so each flag stays with the record that
			// findCmd marked.
			cmd_number_out[rr1] = cmd_number_out[minj];
			cmd_number_out[minj] = ttt1;
			// for cmd_string_out
			sttt1 = cmd_string_out[rr1];
			cmd_string_out[rr1] = cmd_string_out[minj];
			cmd_string_out[minj] = sttt1;
			// for cmd_find_array
			btt1 = cmd_number_find[rr1];
			cmd_number_find[rr1] = cmd_number_find[minj];
			cmd_number_find[minj] = btt1;
			// for cmd_number_in
			ttt2 = cmd_number_in[rr1];
			cmd_number_in[rr1] = cmd_number_in[minjj];
			cmd_number_in[minjj] = ttt2;
			// for cmd_string_in
			sttt2 = cmd_string_in[rr1];
			cmd_string_in[rr1] = cmd_string_in[minjj];
			cmd_string_in[minjj] = sttt2;
			// for cmd_find_in
			bbb1 = cmd_number_find_in[rr1];
			cmd_number_find_in[rr1] = cmd_number_find_in[minjj];
			cmd_number_find_in[minjj] = bbb1;
		  }

		  //*** print cmd
		  int t1 = 0;
		  // is_out picks the column: out texts are shown when it is true, in texts when it is
		  // false. Lines are appended at the end and scrolled into view.
		  for (t1 = 0; t1 < cmd_count; t1++) {
			int ii = list.getItemCount();
			// for command out
			if (is_out && !cmd_number_find[t1]) {
			  int t11, t12, t13;
			  t11 = (cmd_string_out[t1] != "") ? 1 : 0;
			  t12 = (cmd_string_out[t1] != null) ? 1 : 0;
			  t13 = (cmd_string_out[t1] != null && cmd_string_out[t1].length() != 0) ? 1 : 0;
			  if ( (cmd_string_out[t1] != "") && (cmd_string_out[t1] != null) &&
				  (cmd_string_out[t1].length() != 0)) {
				if (!hex_format) {
				  list.addItem(rs1 + ":  " + cmd_string_out[t1], ii);
				}
				else {
				  list.addItem(rs1 + ":  " + ToHex(cmd_string_out[t1]), ii);
				}
			  }
			  list.makeVisible(list.getItemCount() - 1);
			}
			// for command in
			if (!is_out && !cmd_number_find_in[t1]) {
			  if ( (cmd_string_in[t1] != "") && (cmd_string_in[t1] != null) &&
				  (cmd_string_in[t1].length() != 0)) {
				if (!hex_format) {
				  list.addItem(rs1 + ":  " + cmd_string_in[t1], ii);
				}
				else {
				  list.addItem(rs1 + ":  " + ToHex(cmd_string_in[t1]), ii);
				}
			  }
			  list.makeVisible(list.getItemCount() - 1);
			}
			// copy data to global array
			cmd_number[t1] = cmd_number_out[t1];
			cmd_string[t1] = cmd_string_out[t1];
			this.cmd_number_in[t1] = cmd_number_in[t1];
			this.cmd_string_in[t1] = cmd_string_in[t1];
		  }
		  x_item++;
		}
		catch (Exception e) {
		  // A failed fetch or parse is logged as a timestamped list line instead of stopping the
		  // thread.
		  int ii = list.getItemCount();
		  list.addItem(rs1 + ":  " + error_prefix + String.valueOf(e), ii);
		  list.makeVisible(ii);
		  x_item++;
		}
	  }  // startrs232

	  try {
		// for Wait for enough time
		for (int i = 0; (running == true) && (i < 20) && (startrs232); i++) {
		  Thread.sleep(sleep_step);
		}
	  }
	  catch (Exception ee) {
	  }
	}
  }

  /**
   * Returns on the first match among the first max_items stored numbers; the flag is set at the
   * parse-order index cmd_index.
   */
  private boolean findCmd(int cmd_tt, boolean is_in, int cmd_index) {
	int xx;
	for (xx = 0; xx < max_items; xx++) {
	  if (is_in == false) {
		if (cmd_number[xx] == cmd_tt) {
		  cmd_number_find[cmd_index] = true;
		  return true;
		}
	  }
	  else {
		if (cmd_number_in[xx] == cmd_tt) {
		  cmd_number_find_in[cmd_index] = true;
		  return true;
		}
	  }
	}
	return false;
  }

  /**
   * Only the Clear button is handled here; other events go to the superclass.
   */
  public boolean action(Event evt, Object arg) {
	boolean bb = true;
	if (arg.equals("Clear")) {
	  try {
		clearRS232CMD();
	  }
	  catch (Exception e) {
		System.out.println(e.toString());
	  }
	}
	else {
	  bb = super.action(evt, arg);
	}
	return bb;
  }

  public void win() {
  }

  /**
   * Resumes polling on the next wait check; the thread itself keeps running.
   */
  public void startGetRS232String() {
	startrs232 = true;
  }

  public void stopGetRS232String() {
	startrs232 = false;
  }

  public void clearRS232CMD() {
	list.removeAll();
  }

  public boolean setMaxItems(int max_items) {
	boolean ret = false;
	if ( (max_items > 0) && (max_items < 100)) {
	  this.max_items = max_items;
	  ret = true;
	}
	return ret;
  }

  // setOutCmd(true)  log_out CMD
  // setOutCmd(false) log_in CMD
  public boolean setOutCmd(boolean test) {
	// Returns the previous mode, so a caller can restore it.
	boolean bbb = is_out; // old value
	is_out = test; // new value
	return bbb;
  }

  /**
   * Clears all 100 slots before a pass, so only this pass's matches suppress printing.
   */
  private void reset_find() {
	for (int n = 0; n < 100; n++) {
	  cmd_number_find[n] = false;
	  cmd_number_find_in[n] = false;
	}
  }

  // redirect to Hex format
  public void setHex(boolean x) {
	hex_format = x;
  }

  // HEX function
  private String ToHex(String s) {
	String ss = "";
	int ll = 0;
	String sTmp = "";
	ll = s.length();
	for (int i = 0; i < ll; i++) {
	  // Turns each two-character escape into a single byte code, so "A\r" stored as A, backslash,
	  // r gives "41 0D".
	  if ( (s.charAt(i) == '\\') && (i + 1 < ll) && (s.charAt(i + 1) == 'r')) {
		sTmp = "0D";
		i++;
	  }
	  else if ( (s.charAt(i) == '\\') && (i + 1 < ll) && (s.charAt(i + 1) == 'n')) {
		sTmp = "0A";
		i++;
	  }
	  else {
		// Only the low byte of each character is kept, and one-digit results get a leading zero.
		int tint_tmp = s.charAt(i) & 0xff;
		sTmp = Integer.toHexString(tint_tmp);
	  }
	  if (sTmp.length() == 1) {
		ss +=  "0" + sTmp;
	  }
	  else {
		ss += sTmp;
	  }
	  // After an escape, i points at its letter, so no space follows when that letter ends the
	  // string.
	  if (i < (s.length() - 1)) {
		ss += " ";
	  }
	}
	return ss.toUpperCase();
  }

}
