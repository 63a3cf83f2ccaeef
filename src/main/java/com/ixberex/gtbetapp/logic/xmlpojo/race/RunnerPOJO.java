package com.ixberex.gtbetapp.logic.xmlpojo.race;

/**
 * A plain holder for one runner; every value is set through a setter, and unset fields keep Java
 * defaults.
 */
public class RunnerPOJO {
	/**
	 * Numeric fields default to 0 and booleans to false, so an unset value cannot be told apart
	 * from a real 0 or false.
	 */
	private int id;
	private boolean starter;
	private int startnr;
	/**
	 * prognr is a String while startnr is an int, so prognr can hold values that are not plain
	 * numbers.
	 */
	private String prognr;
	private int startbox;
	private int finishorder;
	/**
	 * winodd holds whole numbers only, unlike ml, weight and weightallowed, which are doubles.
	 */
	private int winodd;
	private double ml;
	private double weight;
	private double weightallowed;
	/**
	 * jockeycolour and jockeycolorfile are two separate fields; note the different spellings in
	 * their names.
	 */
	private String jockeycolour;
	private String jockeycolorfile;
	private int distance;
	private String shortperformance;
	private boolean deu;
	/**
	 * riderPOJO and horsePOJO are null until set, so callers must check them before use.
	 */
	private RiderPOJO riderPOJO;
	private HorsePOJO horsePOJO;
	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	/**
	 * @return the starter
	 */
	public boolean isStarter()
	{
		return starter;
	}
	/**
	 * @param starter the starter to set
	 */
	public void setStarter(boolean starter)
	{
		this.starter = starter;
	}
	/**
	 * @return the startnr
	 */
	public int getStartnr()
	{
		return startnr;
	}
	/**
	 * @param startnr the startnr to set
	 */
	public void setStartnr(int startnr)
	{
		this.startnr = startnr;
	}
	/**
	 * @return the prognr
	 */
	public String getPrognr()
	{
		return prognr;
	}
	/**
	 * @param prognr the prognr to set
	 */
	public void setPrognr(String prognr)
	{
		this.prognr = prognr;
	}
	/**
	 * @return the startbox
	 */
	public int getStartbox()
	{
		return startbox;
	}
	/**
	 * @param startbox the startbox to set
	 */
	public void setStartbox(int startbox)
	{
		this.startbox = startbox;
	}
	/**
	 * @return the finishorder
	 */
	public int getFinishorder()
	{
		return finishorder;
	}
	/**
	 * @param finishorder the finishorder to set
	 */
	public void setFinishorder(int finishorder)
	{
		this.finishorder = finishorder;
	}
	/**
	 * @return the winodd
	 */
	public int getWinodd()
	{
		return winodd;
	}
	/**
	 * @param winodd the winodd to set
	 */
	public void setWinodd(int winodd)
	{
		this.winodd = winodd;
	}
	/**
	 * @return the ml
	 */
	public double getMl()
	{
		return ml;
	}
	/**
	 * @param ml the ml to set
	 */
	public void setMl(double ml)
	{
		this.ml = ml;
	}
	/**
	 * @return the weight
	 */
	public double getWeight()
	{
		return weight;
	}
	/**
	 * @param weight the weight to set
	 */
	public void setWeight(double weight)
	{
		this.weight = weight;
	}
	/**
	 * @return the weightallowed
	 */
	public double getWeightallowed()
	{
		return weightallowed;
	}
	/**
	 * @param weightallowed the weightallowed to set
	 */
	public void setWeightallowed(double weightallowed)
	{
		this.weightallowed = weightallowed;
	}
	/**
	 * @return the jockeycolour
	 */
	public String getJockeycolour()
	{
		return jockeycolour;
	}
	/**
	 * @param jockeycolour the jockeycolour to set
	 */
	public void setJockeycolour(String jockeycolour)
	{
		this.jockeycolour = jockeycolour;
	}
	/**
	 * @return the jockeycolorfile
	 */
	public String getJockeycolorfile()
	{
		return jockeycolorfile;
	}
	/**
	 * @param jockeycolorfile the jockeycolorfile to set
	 */
	public void setJockeycolorfile(String jockeycolorfile)
	{
		this.jockeycolorfile = jockeycolorfile;
	}
	/**
	 * @return the distance
	 */
	public int getDistance()
	{
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(int distance)
	{
		this.distance = distance;
	}
	/**
	 * @return the shortperformance
	 */
	public String getShortperformance()
	{
		return shortperformance;
	}
	/**
	 * @param shortperformance the shortperformance to set
	 */
	public void setShortperformance(String shortperformance)
	{
		this.shortperformance = shortperformance;
	}
	/**
	 * @return the deu
	 */
	public boolean isDeu()
	{
		return deu;
	}
	/**
	 * @param deu the deu to set
	 */
	public void setDeu(boolean deu)
	{
		this.deu = deu;
	}
	/**
	 * @return the riderPOJO
	 */
	public RiderPOJO getRiderPOJO()
	{
		return riderPOJO;
	}
	/**
	 * @param riderPOJO the riderPOJO to set
	 */
	public void setRiderPOJO(RiderPOJO riderPOJO)
	{
		this.riderPOJO = riderPOJO;
	}
	/**
	 * @return the horsePOJO
	 */
	public HorsePOJO getHorsePOJO()
	{
		return horsePOJO;
	}
	/**
	 * @param horsePOJO the horsePOJO to set
	 */
	public void setHorsePOJO(HorsePOJO horsePOJO)
	{
		this.horsePOJO = horsePOJO;
	}
}
