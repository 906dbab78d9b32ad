/*
 * Shows a grid of JFreeChart dial gauges and refreshes them by polling the text file javadata.htm
 * beside the applet's code base. init first calls init_prepare, which reads the P_Meter, P_3Meter
 * or P_13Meter parameter to choose the dial count, chart titles and starting scales. It then reads
 * values once, builds DialPanel and starts UpdateTimer. On each timer tick, get_value refills
 * line_value. check_over_range or check_over_range_4type then shifts a dial's scale and coloured
 * ranges into the band that holds the new value, and the value is pushed into that dial's dataset.
 * The shared arrays meter_scale, meter_range, dataset and currentRange are all indexed by dial
 * position.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.StandardGradientPaintTransformer;

public class jfree_dail extends JApplet{
	/**
	 * Mode flags are set in init_prepare. Every if/else chain tests frame1, then frame3, then
	 * frame13, so if several parameters are "1" the earlier one wins.
	 */
	boolean frame1=false;
	boolean frame3=false;
	boolean frame13=false;
	/**
	 * Chart titles, one per dial, sized for the nine-dial modes; in the six-dial mode the last
	 * three stay empty and are never shown.
	 */
	String[] name_this={"","","","","","","","",""};
	DefaultValueDataset[] dataset;
	double[][] range_init;
	/**
	 * Latest reading per dial, written by get_value and copied into dataset on each tick.
	 */
	double[] line_value={0,0,0,0,0,0,0,0,0};
    /**
     * Always false here, so getParameter(key, def) reads applet parameters rather than system
     * properties.
     */
    boolean isStandalone = false;

	/** Get a parameter value */
	public String getParameter( String key, String def ){
		// Returns def when the applet parameter is absent, so every title and mode flag has a
		// fallback.
		return isStandalone ? System.getProperty( key, def ) : (getParameter( key ) != null ? getParameter( key ) : def);
	}
	 
	/**
	 * Picks the 160-wide band holding _value: up to 160 is band 1, above 160 up to 320 is band 2,
	 * above 320 up to 480 is band 3, and above 480 is band 4; zero and negative values fall in
	 * band 1. Only when the band differs from oldRange does it rewrite the dial's scale and its
	 * first three ranges. Example: 250 with oldRange 1 gives band 2, scale 160–320 and ranges
	 * 160–200, 200–240, 240–320. The caller stores the returned band as the next oldRange.
	 */
	public int check_over_range(int index,double _value,int oldRange){
		int newRange=1;
		if(_value<=160){
			newRange=1;		
		}
		if(_value<=320 && _value>160){
			newRange=2;
		}
		if(_value<=480 && _value>320){
			newRange=3;
		}
		if(_value>480){
			newRange=4;
		}

		if(oldRange!=newRange){
			switch(newRange){
				// Band 1 restores the 90/130 split used at start-up instead of the 40/80 offsets
				// used by higher bands.
				case 1:
					meter_scale[index].setLowerBound(0);
					meter_scale[index].setUpperBound(160);
					meter_range[index][0].setBounds(0,90);
					meter_range[index][1].setBounds(90,130);
					meter_range[index][2].setBounds(130,160);
					break;
				default:
					meter_scale[index].setLowerBound(160*(newRange-1));
					meter_scale[index].setUpperBound(160*newRange);
					meter_range[index][0].setBounds(160*(newRange-1),160*(newRange-1)+40);
					meter_range[index][1].setBounds(160*(newRange-1)+40,160*(newRange-1)+80);
					meter_range[index][2].setBounds(160*(newRange-1)+80,160*(newRange));
					break;
			}
		}
		return newRange;
	}
			
	/**
	 * Same scheme with 120-wide bands and four ranges: up to 120 is band 1 and anything above is
	 * band 2, so a value of 300 still gets the 120–240 scale. Ranges sit at offsets 0–20, 20–60,
	 * 60–100 and 100–120 from the band start. Example: 150 after band 1 gives scale 120–240 with
	 * ranges 120–140, 140–180, 180–220 and 220–240.
	 */
	public int check_over_range_4type(int index,double _value,int oldRange){
		int newRange=1;
		if(_value<=120){
			newRange=1;		
		}
		if(_value>120){
			newRange=2;		
		}
		// Because currentRange_4 starts at 1, a dial whose initial scale is not 0–120 keeps that
		// scale until its value first passes 120. P_Meter dial 5, which starts at 0–100, is such a
		// dial; once it falls back to band 1 it gets 0–120.
		if(oldRange!=newRange){
				meter_scale[index].setLowerBound(120*(newRange-1));
				meter_scale[index].setUpperBound(120*newRange);
				meter_range[index][0].setBounds(120*(newRange-1),120*(newRange-1)+20);
				meter_range[index][1].setBounds(120*(newRange-1)+20,120*(newRange-1)+60);
				meter_range[index][2].setBounds(120*(newRange-1)+60,120*(newRange-1)+100);
				meter_range[index][3].setBounds(120*(newRange-1)+100,120*(newRange));

		}
		return newRange;
	}
			
	/**
	     * Reads the current meter values from javadata.htm.
	     */
	void get_value(){
		// Read and parse errors are caught; from the failing field on, line_value keeps the last poll's
		// values.
		try{
			// getCodeBase resolves the file relative to the applet's own location.
			URL url=new URL(getCodeBase(),"javadata.htm");
	    		URLConnection connection=url.openConnection();
	    		// With caches off, each poll fetches the current file content instead of a cached
	    		// copy.
	    		connection.setUseCaches(false);
	    		DataInputStream in=new DataInputStream(connection.getInputStream()); //建立連結
	    		String line1, line2;
	    		try {
	    			// readLine returns null when the file has fewer lines. The later substring or
	    			// split on null then throws a NullPointerException, which the outer catch
	    			// absorbs.
	    			line1=in.readLine(); //讀一列
	    			line2=in.readLine(); //讀一列
	    		}
	    		finally {
	    			// The finally block closes the stream even when a read throws.
	    			in.close();
	    		}

	    		String []vElement={"","","","","","","","",""};
	    		// P_Meter takes six numbers from fixed character columns of the first line, so the
	    		// layout of that line must not shift.
	    		if(frame1){	//P_Meter
	    			line_value[0]=Double.valueOf(line1.substring(1,6));	//input
	    			line_value[1]=Double.valueOf(line1.substring(13,18));	//output
	    			line_value[2]=Double.valueOf(line1.substring(33,37));	//temp
	   				line_value[3]=Double.valueOf(line1.substring(23,27));	//freq
	    			line_value[4]=Double.valueOf(line1.substring(19,22));	//load
	    			line_value[5]=Double.valueOf(line1.substring(47,50));	//capacity
	    		}
	    		else if(frame3){
	    			// P_3Meter expects nine comma-separated numbers on the second line, in dial
	    			// order. Fewer fields throw ArrayIndexOutOfBoundsException, which is caught as
	    			// a RuntimeException.
	    			vElement=line2.split(",");
	    			line_value[0]=Double.valueOf(vElement[0]);
	    			line_value[1]=Double.valueOf(vElement[1]);
	    			line_value[2]=Double.valueOf(vElement[2]);
	    			line_value[3]=Double.valueOf(vElement[3]);
	    			line_value[4]=Double.valueOf(vElement[4]);
	    			line_value[5]=Double.valueOf(vElement[5]);
	    			line_value[6]=Double.valueOf(vElement[6]);
	    			line_value[7]=Double.valueOf(vElement[7]);
	    			line_value[8]=Double.valueOf(vElement[8]);
	    		}
	    		else if(frame13){
	    			// P_13Meter mixes both lines. Dials 0–5 come from the second line's first six
	    			// fields, and dials 6–8 from the same first-line columns that P_Meter uses for
	    			// output, load and capacity.
	    			vElement=line2.split(",");
	    			line_value[0]=Double.valueOf(vElement[0]);
	    			line_value[1]=Double.valueOf(vElement[1]);
	    			line_value[2]=Double.valueOf(vElement[2]);
	    			line_value[3]=Double.valueOf(vElement[3]);
	    			line_value[4]=Double.valueOf(vElement[4]);
	    			line_value[5]=Double.valueOf(vElement[5]);
	    			line_value[6]=Double.valueOf(line1.substring(13,18));	//output
	    			line_value[7]=Double.valueOf(line1.substring(19,22));	//load
	    			line_value[8]=Double.valueOf(line1.substring(47,50));	//capacity
	    		}
	    	}
			catch ( IOException | RuntimeException  e) {
			}

		}
    /**
     * A Swing timer that is its own listener. The constructor sleeps 5 s on the calling thread
     * (init) before registering, so with the timer's own delay the first refresh comes about 10 s
     * after construction starts.
     */
    class UpdateTimer extends Timer implements ActionListener {
        UpdateTimer() {
            // Passing 5000 sets both the initial delay and the repeat delay; the listener is added
            // later, after the sleep.
            super(5000, null);
            try{
	        	    Thread.sleep(5000) ;
	        	    addActionListener(this);
            }	
	        catch ( InterruptedException  e) {} 
        }                       
        /**
         * Runs on the event dispatch thread, so the file read in get_value blocks painting until
         * it returns.
         */
        public void actionPerformed(ActionEvent event) {
		    get_value();
		    for (int i = 0; i < SERIES_COUNT; i++) {
		    	// currentRange and currentRange_4 hold each dial's current band, so scale bounds are
		    	// rewritten only on a band change. The first 160-band dials here are P_Meter 0–1,
		    	// all of P_3Meter and P_13Meter 0–6. The 120-band dials are P_Meter 4–5 and
		    	// P_13Meter 7–8. P_Meter 2–3 keep fixed scales.
		    	if((frame1 && i<2)||(frame3)||(frame13 && i<7)){
		    		currentRange[i]=check_over_range(i,line_value[i],currentRange[i]);
		    	}
		    	if((frame1 && (i==4||i==5))||(frame13 && (i==7||i==8))){
      				currentRange_4[i]=check_over_range_4type(i,line_value[i],currentRange_4[i]);
     			}
		   		// Setting the value after any scale change lets the dataset's change event redraw
		   		// the pointer against the new bounds.
		   		dataset[i].setValue(line_value[i]);
		    }
        }        
    }
	/**
	 * Dial count: 6 by default, set to 9 for P_3Meter and P_13Meter. Every dial array is sized
	 * from it, so it must be settled before those arrays are created.
	 */
	int SERIES_COUNT = 6;
	/**
	 * Current 160-band of each dial; it starts at 1, which matches the 0–160 starting scales.
	 */
	int[] currentRange={1,1,1,1,1,1,1,1,1};
	/**
	 * Current 120-band of each dial, also starting at band 1.
	 */
	int[] currentRange_4={1,1,1,1,1,1,1,1,1};
	DialPlot[] plot;
	StandardDialScale[] meter_scale;
	/**
	 * Four coloured ranges per dial, indexed [dial][range]. Some dials add only the first three as
	 * layers.
	 */
	StandardDialRange[][] meter_range;
	private class DialPanel extends JPanel {
		/**
		 * Builds the grid of dial charts.
		 */
		public DialPanel() {
		    super(new BorderLayout());
            dataset=new DefaultValueDataset[SERIES_COUNT];
		    plot=new DialPlot[SERIES_COUNT];
		    // The frame, background, annotation, value indicator, pointer and cap are each created
		    // once and added to every plot, so changing one of them changes all dials.
		    StandardDialFrame dialFrame=new StandardDialFrame();
		    dialFrame.setBackgroundPaint(Color.lightGray);
		    dialFrame.setForegroundPaint(Color.darkGray);
			GradientPaint gp=new GradientPaint(new Point(),Color.white,new Point(),new Color(170,170,220));
			DialBackground db=new DialBackground(gp);
			db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
			DialTextAnnotation dta=new DialTextAnnotation("");
			dta.setFont(new Font("新細明體",Font.BOLD,14));
			dta.setRadius(0.7);
			// The indicator shows the value of each plot's dataset 0, which is that dial's own
			// dataset.
			DialValueIndicator dvi=new DialValueIndicator(0);
			if(frame1){
				// P_Meter: dials 0–1 use the 160-band colours, dials 2, 3 and 5 start on 0–100,
				// and dial 4 starts on 0–120. Where only three ranges are drawn, slot 3 repeats
				// slot 2.
				meter_range[0][0]=new StandardDialRange(  0  , 90 ,Color.red);
				meter_range[0][1]=new StandardDialRange( 90 , 130 ,Color.lightGray);
				meter_range[0][2]=new StandardDialRange(130 , 160 ,Color.red);
				meter_range[0][3]=new StandardDialRange(130 , 160 ,Color.red);
				meter_range[1][0]=new StandardDialRange(  0  , 90 ,Color.red);
				meter_range[1][1]=new StandardDialRange( 90 , 130 ,Color.lightGray);
				meter_range[1][2]=new StandardDialRange(130 , 160 ,Color.red);
				meter_range[1][3]=new StandardDialRange(130 , 160 ,Color.red);
				meter_range[2][0]=new StandardDialRange( 0  , 30 ,Color.blue);
				meter_range[2][1]=new StandardDialRange( 30 , 60 ,Color.cyan);
				meter_range[2][2]=new StandardDialRange( 60 , 90 ,Color.yellow);
				meter_range[2][3]=new StandardDialRange( 90 , 100 ,Color.red);
				meter_range[3][0]=new StandardDialRange( 0  , 40 ,Color.yellow);
				meter_range[3][1]=new StandardDialRange( 40 , 80 ,Color.cyan);
				meter_range[3][2]=new StandardDialRange( 80 , 100 ,Color.red);
				meter_range[3][3]=new StandardDialRange( 80 , 100 ,Color.red);
				meter_range[4][0]=new StandardDialRange( 0 , 20 ,Color.blue);
				meter_range[4][1]=new StandardDialRange( 20 , 60 ,Color.cyan);
				meter_range[4][2]=new StandardDialRange( 60 , 100 ,Color.yellow);
				meter_range[4][3]=new StandardDialRange( 100 , 120 ,Color.red);
				meter_range[5][0]=new StandardDialRange( 0  , 20 ,Color.red);
				meter_range[5][1]=new StandardDialRange( 20 , 60 ,Color.yellow);
				meter_range[5][2]=new StandardDialRange( 60 , 80 ,Color.cyan);
				meter_range[5][3]=new StandardDialRange( 80 , 100 ,Color.blue);
			}
			else if(frame3){
				// Every dial gets the 160-band colours; slot 3 repeats slot 2 and is never added
				// as a layer in this mode.
				for(int z=0;z<SERIES_COUNT;z++){
					meter_range[z][0]=new StandardDialRange(  0  , 90 ,Color.red);
					meter_range[z][1]=new StandardDialRange( 90 , 130 ,Color.lightGray);
					meter_range[z][2]=new StandardDialRange(130 , 160 ,Color.red);
					meter_range[z][3]=new StandardDialRange(130 , 160 ,Color.red);
				}
			}
			else if(frame13){
				// P_13Meter: dials 0–6 use the 160-band colours, while dials 7 and 8 get four
				// ranges spanning 0–120 and 0–100.
				for(int z=0;z<6;z++){
					meter_range[z][0]=new StandardDialRange(  0  , 90 ,Color.red);
					meter_range[z][1]=new StandardDialRange( 90 , 130 ,Color.lightGray);
					meter_range[z][2]=new StandardDialRange(130 , 160 ,Color.red);
					meter_range[z][3]=new StandardDialRange(130 , 160 ,Color.red);	
				}
				meter_range[6][0]=new StandardDialRange(  0  , 90 ,Color.red);
				meter_range[6][1]=new StandardDialRange( 90 , 130 ,Color.lightGray);
				meter_range[6][2]=new StandardDialRange(130 , 160 ,Color.red);
				meter_range[6][3]=new StandardDialRange(130 , 160 ,Color.red);
				meter_range[7][0]=new StandardDialRange( 0 , 20 ,Color.blue);
				meter_range[7][1]=new StandardDialRange( 20 , 60 ,Color.cyan);
				meter_range[7][2]=new StandardDialRange( 60 , 100 ,Color.yellow);
				meter_range[7][3]=new StandardDialRange( 100 , 120 ,Color.red);
				meter_range[8][0]=new StandardDialRange( 0  , 20 ,Color.red);
				meter_range[8][1]=new StandardDialRange( 20 , 60 ,Color.yellow);
				meter_range[8][2]=new StandardDialRange( 60 , 80 ,Color.cyan);
				meter_range[8][3]=new StandardDialRange( 80 , 100 ,Color.blue);
			}
			// Radii 0.52–0.55 draw each range as a thin arc well inside the tick ring at radius
			// 0.88.
			for(int x=0;x<SERIES_COUNT;x++){
				for(int y=0;y<4;y++){
					meter_range[x][y].setInnerRadius(0.52);
					meter_range[x][y].setOuterRadius(0.55);
				}
			}
            DialPointer.Pointer dp=new DialPointer.Pointer();
	        DialCap dc=new DialCap();
	        dc.setRadius(0.1);
			JFreeChart[] chart=new JFreeChart[SERIES_COUNT];
			ChartPanel[] cp=new ChartPanel[SERIES_COUNT];
			// SERIES_COUNT/3 rows of three: 6 dials make a 2×3 grid and 9 dials make 3×3.
			JPanel p=new JPanel(new GridLayout(SERIES_COUNT/3,3));
			Border bod=BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(1,1,1,1),
						BorderFactory.createEtchedBorder()
						);
			for(int i=0;i<SERIES_COUNT;i++){
				dataset[i]=new DefaultValueDataset(0);
				plot[i]=new DialPlot();
				plot[i].setView(0,0,1,1);
          		plot[i].setDataset(dataset[i]);
				plot[i].setDialFrame(dialFrame);
				plot[i].setBackground(db);
				plot[i].addLayer(dta);
				plot[i].addLayer(dvi);
				// Dataset 0 is drawn against scale 0, so bound changes made to meter_scale[i] in
				// check_over_range show directly on dial i.
				plot[i].addScale(0,meter_scale[i]);
				if(frame1){
					switch(i){
						case 0:case 1:case 3:	 //除了 2,4,5
							plot[i].addLayer(meter_range[i][0]);
							plot[i].addLayer(meter_range[i][1]);
							plot[i].addLayer(meter_range[i][2]);
							break;
						case 2:case 4:case 5:
							plot[i].addLayer(meter_range[i][0]);
							plot[i].addLayer(meter_range[i][1]);
							plot[i].addLayer(meter_range[i][2]);
							plot[i].addLayer(meter_range[i][3]);
							break;
					}	
				}
				else if(frame3){
					plot[i].addLayer(meter_range[i][0]);
					plot[i].addLayer(meter_range[i][1]);
					plot[i].addLayer(meter_range[i][2]);
				}	
				else if(frame13){
					switch(i){
						case 0: case 1: case 2: case 3: case 4: case 5: case 6:
							plot[i].addLayer(meter_range[i][0]);
							plot[i].addLayer(meter_range[i][1]);
							plot[i].addLayer(meter_range[i][2]);
							break;
						case 7: case 8:
							plot[i].addLayer(meter_range[i][0]);
							plot[i].addLayer(meter_range[i][1]);
							plot[i].addLayer(meter_range[i][2]);
							plot[i].addLayer(meter_range[i][3]);
							break;
					}
				}
				// Layers are painted in the order they were added, so the pointer goes over the
				// ranges, and the cap is drawn on top.
				plot[i].addLayer(dp);
				plot[i].setCap(dc);
				chart[i]=new JFreeChart(plot[i]);
				chart[i].setTitle(name_this[i]);
				cp[i]=new ChartPanel(chart[i]);
				cp[i].setPreferredSize(new Dimension(200,200));
				cp[i].setBorder(bod);
				p.add(cp[i]);
			}
		add(p);
		}
		
	}	
	
    /**
     * Returns true only when the parameter text is exactly "1"; a missing parameter falls back to
     * "0" and gives false.
     */
    boolean Pare_compare(String _pare){
			String value=getParameter( _pare, "0" );
			if(value.compareTo("1")==0){
				return true;
			}else
				return false;
	}
	/**
	 * Sets the mode flags, then, for the chosen mode, sets SERIES_COUNT, the titles and each
	 * dial's starting upper bound. With no flag set, six dials with 0–160 scales and empty titles
	 * remain.
	 */
	void init_prepare(){	
		frame1=Pare_compare("P_Meter");
		frame3=Pare_compare("P_3Meter");
		frame13=Pare_compare("P_13Meter");
		double[] init_scale={160,160,160,160,160,160,160,160,160};
		// Starting upper bounds for P_Meter; only the first six entries are read, because
		// SERIES_COUNT is 6.
		double[] init_scale1={160,160,100,100,120,100,0,0,0};
		double[] init_scale3={160,160,160,160,160,160,160,160,160};
		double[] init_scale13={160,160,160,160,160,160,160,120,100};
		if(frame1){
			SERIES_COUNT=6;
			name_this[0]=getParameter( "T_inputv", "Input Volt" )+"(V)";
			name_this[1]=getParameter( "T_outputv", "Output Volt" )+"(V)";
			name_this[2]=getParameter( "T_temp", "Temperature" )+"(C)";
			name_this[3]=getParameter( "T_freq", "Frequency" )+"(Hz)";
			name_this[4]=getParameter( "T_load", "Load" )+"(%)";
			name_this[5]=getParameter( "T_capacity", "Capacity" )+"(%)";
			init_scale=init_scale1;
		}
		else if(frame3){
	    	// Titles pair a group name with a phase label, three groups by three phases. With
	    	// default names, dial 0 becomes "Rectifier(V) V-R" and dial 5 becomes "Reservse(V)
	    	// V-T".
	    	String[] temp_name={"","","","","",""};
	    	SERIES_COUNT=9;
	    	temp_name[0]=getParameter( "T_rectifier", "Rectifier" );
			temp_name[1]=getParameter( "T_reservse", "Reservse" );
			temp_name[2]=getParameter( "T_output", "Output" );
			temp_name[3]="V-R";
			temp_name[4]="V-S";
			temp_name[5]="V-T";
			name_this[0]=temp_name[0]+"(V) "+temp_name[3];
			name_this[1]=temp_name[0]+"(V) "+temp_name[4];
			name_this[2]=temp_name[0]+"(V) "+temp_name[5];
			name_this[3]=temp_name[1]+"(V) "+temp_name[3];
			name_this[4]=temp_name[1]+"(V) "+temp_name[4];
			name_this[5]=temp_name[1]+"(V) "+temp_name[5];
			name_this[6]=temp_name[2]+"(V) "+temp_name[3];
			name_this[7]=temp_name[2]+"(V) "+temp_name[4];
			name_this[8]=temp_name[2]+"(V) "+temp_name[5];
			init_scale=init_scale3;
	    }
	    else if(frame13){
	    	// Only the first two groups are used; dials 6–8 take their own single titles instead.
	    	String[] temp_name={"","","","","",""};
	    	SERIES_COUNT=9;
	    	temp_name[0]=getParameter( "T_rectifier", "Rectifier" );
			temp_name[1]=getParameter( "T_reservse", "Reservse" );
			temp_name[3]="V-R";
			temp_name[4]="V-S";
			temp_name[5]="V-T";
			name_this[0]=temp_name[0]+"(V) "+temp_name[3];
			name_this[1]=temp_name[0]+"(V) "+temp_name[4];
			name_this[2]=temp_name[0]+"(V) "+temp_name[5];
			name_this[3]=temp_name[1]+"(V) "+temp_name[3];
			name_this[4]=temp_name[1]+"(V) "+temp_name[4];
			name_this[5]=temp_name[1]+"(V) "+temp_name[5];
			name_this[6]=getParameter( "T_outputv", "Output Volt" )+"(V)";
			name_this[7]=getParameter( "T_load", "Load" )+"(%)";
			name_this[8]=getParameter( "T_capacity", "Capacity" )+"(%)";
			init_scale=init_scale13;
	    }
	    // Must run before DialPanel is built, since the panel reads SERIES_COUNT, meter_scale and
	    // meter_range.
	    meter_scale=new StandardDialScale[SERIES_COUNT];
        meter_range=new StandardDialRange[SERIES_COUNT][4];
        for(int i=0;i<SERIES_COUNT;i++){
        	// Each scale runs from 0 to the mode's starting bound. It begins at -120° and sweeps
        	// 300° clockwise (negative extent), with 4 minor ticks; the major increment of 10
        	// given here is replaced by 20 below.
        	meter_scale[i]=new StandardDialScale(0,init_scale[i],-120 ,-300,10,4);
			meter_scale[i].setTickRadius(0.88);
			meter_scale[i].setTickLabelOffset(0.15);
			meter_scale[i].setTickLabelFont(new Font("Dialog", Font.PLAIN, 14));
			meter_scale[i].setMajorTickIncrement(20);
        }
	}
   public void init() { 	
   		// Must come first, since get_value, DialPanel and the timer all use the arrays and flags
   		// it sets.
   		init_prepare();
   		// Fills line_value before the panel exists. The panel's datasets still start at 0 and
   		// receive these readings on the first tick.
   		get_value();
		setContentPane(new DialPanel());
		// The constructor's 5 s sleep runs before start, so init returns only after that pause.
		new UpdateTimer().start();
	}
}
