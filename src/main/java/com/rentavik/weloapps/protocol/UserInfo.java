/*
 * Holds one user profile record of 46 fields, each paired with a presence flag, and converts it to
 * and from a positional binary form as well as a JSON form named by Gson annotations. Setters
 * store a value and raise that field's flag, clear methods only lower the flag, has methods read
 * it, and getters return the stored value only while the flag is up, otherwise 0, null or false.
 * writeBytes runs after the base class's own output and walks the fields in declaration order,
 * writing a marker int for each field and then the value of each present field. readBytes consumes
 * the same sequence in the same order and rebuilds the flags from the markers. uid is the only
 * field whose absence is reported through throwMissingField, on both the write path and the read
 * path.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * The presence array used throughout is not declared in this class, so it is inherited from
 * WireCodec. Slot i belongs to the i-th field below, counting from uid at slot 0 to charmLevel at
 * slot 45, and the binary order follows the same sequence.
 */
public class UserInfo
		extends WireCodec
{
	/**
	 * Gson reads and writes these fields by reflection under the annotated names. The JSON form
	 * therefore does not go through the setters or getters below.
	 */
	@SerializedName("uid")
	private int uid = 0;
	@SerializedName("firebase_uid")
	private String firebaseUid = null;
	@SerializedName("firebase_token")
	private String firebaseToken = null;
	@SerializedName("mobile")
	private String mobile = null;
	@SerializedName("username")
	private String username = null;
	@SerializedName("gender")
	private int gender = 0;
	@SerializedName("birthday")
	private int birthday = 0;
	@SerializedName("portraits")
	private String portraits = null;
	@SerializedName("height")
	private int height = 0;
	@SerializedName("shape")
	private int shape = 0;
	@SerializedName("job")
	private String job = null;
	@SerializedName("company")
	private String company = null;
	@SerializedName("sign")
	private String sign = null;
	@SerializedName("tags")
	private String tags = null;
	@SerializedName("foods")
	private String foods = null;
	@SerializedName("musics")
	private String musics = null;
	@SerializedName("films")
	private String films = null;
	@SerializedName("sports")
	private String sports = null;
	@SerializedName("trips")
	private String trips = null;
	@SerializedName("videos")
	private String videos = null;
	@SerializedName("call_videos")
	private String callVideos = null;
	/**
	 * loc_manual through loc_city take presence slots 21 to 26. Each has its own flag, so any
	 * subset of them can be present.
	 */
	@SerializedName("loc_manual")
	private int locManual = 0;
	@SerializedName("loc_x")
	private int locX = 0;
	@SerializedName("loc_y")
	private int locY = 0;
	@SerializedName("loc_country")
	private String locCountry = null;
	@SerializedName("loc_state")
	private String locState = null;
	@SerializedName("loc_city")
	private String locCity = null;
	@SerializedName("prefer_gender")
	private int preferGender = 0;
	@SerializedName("prefer_age_min")
	private int preferAgeMin = 0;
	@SerializedName("prefer_age_max")
	private int preferAgeMax = 0;
	@SerializedName("prefer_dis_max")
	private int preferDisMax = 0;
	@SerializedName("vip_level")
	private int vipLevel = 0;
	@SerializedName("boost_count")
	private int boostCount = 0;
	@SerializedName("love_count")
	private int loveCount = 0;
	/**
	 * online is the only boolean field. Its getter is isOnline, and its binary value goes through
	 * writeBool and readBool rather than writeInt.
	 */
	@SerializedName("online")
	private boolean online = false;
	@SerializedName("language")
	private String language = null;
	@SerializedName("host_level")
	private int hostLevel = 0;
	@SerializedName("star")
	private int star = 0;
	@SerializedName("need_audit")
	private int needAudit = 0;
	@SerializedName("online_state")
	private int onlineState = 0;
	@SerializedName("free_guide_count")
	private int freeGuideCount = 0;
	@SerializedName("free_call_count")
	private int freeCallCount = 0;
	@SerializedName("limit_sale_count")
	private int limitSaleCount = 0;
	@SerializedName("jump_queue_count")
	private int jumpQueueCount = 0;
	@SerializedName("wealth_level")
	private int wealthLevel = 0;
	@SerializedName("charm_level")
	private int charmLevel = 0;

	/**
	 * Sizes the flag array to exactly 46, one slot per field. An accessor indexing past 45 would
	 * throw ArrayIndexOutOfBoundsException, so adding a field means enlarging this array and this
	 * loop.
	 */
	public UserInfo()
	{
		this.presence = new boolean[46];
		// Every field starts absent, so a fresh object reports false from each has method and the
		// default from each getter until a setter runs.
		for(int i = 0; i < 46; ++i)
		{
			this.presence[i] = false;
		}
	}

	/**
	 * Lowers only flag 22. The stored locX is kept but hidden: getLocX returns 0 until setLocX
	 * stores a new value.
	 */
	public UserInfo clearLocX()
	{
		this.presence[22] = false;
		return this;
	}

	/**
	 * Reports flag 25 only. It does not look at whether the stored locState is null.
	 */
	public boolean hasLocState()
	{
		return this.presence[25];
	}

	/**
	 * Returns null both when tags is absent and when tags was set to null. Use hasTags to tell
	 * those two cases apart.
	 */
	public String getTags()
	{
		return this.presence[13] ? this.tags : null;
	}

	public UserInfo clearLocY()
	{
		this.presence[23] = false;
		return this;
	}

	public boolean hasLocX()
	{
		return this.presence[22];
	}

	public String getTrips()
	{
		return this.presence[18] ? this.trips : null;
	}

	public UserInfo clearLoveCount()
	{
		this.presence[33] = false;
		return this;
	}

	public boolean hasLocY()
	{
		return this.presence[23];
	}

	/**
	 * A missing uid reads as 0, the same as a uid explicitly set to 0. writeBytes decides on
	 * hasUid, not on this value.
	 */
	public int getUid()
	{
		return this.presence[0] ? this.uid : 0;
	}

	/**
	 * Returns this so calls can be chained, as every set and clear method in this class does.
	 */
	public UserInfo clearMobile()
	{
		this.presence[3] = false;
		return this;
	}

	/**
	 * Check this before getLoveCount whenever 0 is a meaningful count, because an absent loveCount
	 * also reads as 0.
	 */
	public boolean hasLoveCount()
	{
		return this.presence[33];
	}

	public String getUsername()
	{
		return this.presence[4] ? this.username : null;
	}

	public UserInfo clearMusics()
	{
		this.presence[15] = false;
		return this;
	}

	public boolean hasMobile()
	{
		return this.presence[3];
	}

	public String getVideos()
	{
		return this.presence[19] ? this.videos : null;
	}

	public UserInfo clearNeedAudit()
	{
		this.presence[38] = false;
		return this;
	}

	public boolean hasMusics()
	{
		return this.presence[15];
	}

	public int getVipLevel()
	{
		return this.presence[31] ? this.vipLevel : 0;
	}

	/**
	 * After this call, isOnline returns false whatever value was stored, until setOnline runs
	 * again.
	 */
	public UserInfo clearOnline()
	{
		this.presence[34] = false;
		return this;
	}

	public boolean hasNeedAudit()
	{
		return this.presence[38];
	}

	public int getWealthLevel()
	{
		return this.presence[44] ? this.wealthLevel : 0;
	}

	public UserInfo clearOnlineState()
	{
		this.presence[39] = false;
		return this;
	}

	public boolean hasOnline()
	{
		return this.presence[34];
	}

	public UserInfo clearPortraits()
	{
		this.presence[7] = false;
		return this;
	}

	public boolean hasOnlineState()
	{
		return this.presence[39];
	}

	/**
	 * Each age bound has its own flag (28 for min, 29 for max) and can be present alone. Nothing
	 * in this class compares preferAgeMin with preferAgeMax.
	 */
	public UserInfo clearPreferAgeMax()
	{
		this.presence[29] = false;
		return this;
	}

	public boolean hasPortraits()
	{
		return this.presence[7];
	}

	public UserInfo clearPreferAgeMin()
	{
		this.presence[28] = false;
		return this;
	}

	public boolean hasPreferAgeMax()
	{
		return this.presence[29];
	}

	public UserInfo clearPreferDisMax()
	{
		this.presence[30] = false;
		return this;
	}

	public boolean hasPreferAgeMin()
	{
		return this.presence[28];
	}

	public UserInfo clearPreferGender()
	{
		this.presence[27] = false;
		return this;
	}

	public boolean hasPreferDisMax()
	{
		return this.presence[30];
	}

	public UserInfo clearShape()
	{
		this.presence[9] = false;
		return this;
	}

	public boolean hasPreferGender()
	{
		return this.presence[27];
	}

	public UserInfo clearSign()
	{
		this.presence[12] = false;
		return this;
	}

	public boolean hasShape()
	{
		return this.presence[9];
	}

	public UserInfo clearSports()
	{
		this.presence[17] = false;
		return this;
	}

	public boolean hasSign()
	{
		return this.presence[12];
	}

	public UserInfo clearStar()
	{
		this.presence[37] = false;
		return this;
	}

	public boolean hasSports()
	{
		return this.presence[17];
	}

	public UserInfo clearTags()
	{
		this.presence[13] = false;
		return this;
	}

	public boolean hasStar()
	{
		return this.presence[37];
	}

	public UserInfo clearTrips()
	{
		this.presence[18] = false;
		return this;
	}

	public boolean hasTags()
	{
		return this.presence[13];
	}

	public UserInfo clearUsername()
	{
		this.presence[4] = false;
		return this;
	}

	public boolean hasTrips()
	{
		return this.presence[18];
	}

	public UserInfo clearVideos()
	{
		this.presence[19] = false;
		return this;
	}

	public boolean hasUid()
	{
		return this.presence[0];
	}

	public UserInfo clearVipLevel()
	{
		this.presence[31] = false;
		return this;
	}

	public boolean hasUsername()
	{
		return this.presence[4];
	}

	public UserInfo clearWealthLevel()
	{
		this.presence[44] = false;
		return this;
	}

	public boolean hasVideos()
	{
		return this.presence[19];
	}

	public String getCompany()
	{
		return this.presence[11] ? this.company : null;
	}

	public boolean hasVipLevel()
	{
		return this.presence[31];
	}

	public String getFilms()
	{
		return this.presence[16] ? this.films : null;
	}

	public boolean hasWealthLevel()
	{
		return this.presence[44];
	}

	public String getFirebaseToken()
	{
		return this.presence[2] ? this.firebaseToken : null;
	}

	public int getHeight()
	{
		return this.presence[8] ? this.height : 0;
	}

	public int getBirthday()
	{
		return this.presence[6] ? this.birthday : 0;
	}

	public String getFirebaseUid()
	{
		return this.presence[1] ? this.firebaseUid : null;
	}

	public int getHostLevel()
	{
		return this.presence[36] ? this.hostLevel : 0;
	}

	/**
	 * Passing null still raises flag 11. hasCompany then reports true while getCompany yields
	 * null.
	 */
	public UserInfo setCompany(String company)
	{
		this.company = company;
		this.presence[11] = true;
		return this;
	}

	public String getFoods()
	{
		return this.presence[14] ? this.foods : null;
	}

	public String getJob()
	{
		return this.presence[10] ? this.job : null;
	}

	public int getBoostCount()
	{
		return this.presence[32] ? this.boostCount : 0;
	}

	public String getCallVideos()
	{
		return this.presence[20] ? this.callVideos : null;
	}

	public UserInfo setFilms(String films)
	{
		this.films = films;
		this.presence[16] = true;
		return this;
	}

	public int getFreeCallCount()
	{
		return this.presence[41] ? this.freeCallCount : 0;
	}

	public int getJumpQueueCount()
	{
		return this.presence[43] ? this.jumpQueueCount : 0;
	}

	public UserInfo setFirebaseToken(String firebaseToken)
	{
		this.firebaseToken = firebaseToken;
		this.presence[2] = true;
		return this;
	}

	public int getFreeGuideCount()
	{
		return this.presence[40] ? this.freeGuideCount : 0;
	}

	public String getLanguage()
	{
		return this.presence[35] ? this.language : null;
	}

	public UserInfo setFirebaseUid(String firebaseUid)
	{
		this.firebaseUid = firebaseUid;
		this.presence[1] = true;
		return this;
	}

	public int getGender()
	{
		return this.presence[5] ? this.gender : 0;
	}

	public int getLimitSaleCount()
	{
		return this.presence[42] ? this.limitSaleCount : 0;
	}

	/**
	 * Any int is stored and marked present. No range check is made.
	 */
	public UserInfo setGender(int gender)
	{
		this.gender = gender;
		this.presence[5] = true;
		return this;
	}

	public boolean hasBirthday()
	{
		return this.presence[6];
	}

	public String getLocCity()
	{
		return this.presence[26] ? this.locCity : null;
	}

	/**
	 * The int is stored as given. No unit or range is enforced.
	 */
	public UserInfo setHeight(int height)
	{
		this.height = height;
		this.presence[8] = true;
		return this;
	}

	public boolean hasBoostCount()
	{
		return this.presence[32];
	}

	public String getLocCountry()
	{
		return this.presence[24] ? this.locCountry : null;
	}

	public UserInfo setLanguage(String language)
	{
		this.language = language;
		this.presence[35] = true;
		return this;
	}

	public boolean hasCallVideos()
	{
		return this.presence[20];
	}

	public int getLocManual()
	{
		return this.presence[21] ? this.locManual : 0;
	}

	public UserInfo clearBoostCount()
	{
		this.presence[32] = false;
		return this;
	}

	public UserInfo clearCallVideos()
	{
		this.presence[20] = false;
		return this;
	}

	public UserInfo clearCharmLevel()
	{
		this.presence[45] = false;
		return this;
	}

	public UserInfo clearCompany()
	{
		this.presence[11] = false;
		return this;
	}

	public UserInfo clearFilms()
	{
		this.presence[16] = false;
		return this;
	}

	public UserInfo clearFirebaseToken()
	{
		this.presence[2] = false;
		return this;
	}

	public UserInfo clearFirebaseUid()
	{
		this.presence[1] = false;
		return this;
	}

	public UserInfo clearFoods()
	{
		this.presence[14] = false;
		return this;
	}

	public UserInfo clearGender()
	{
		this.presence[5] = false;
		return this;
	}

	public UserInfo clearHeight()
	{
		this.presence[8] = false;
		return this;
	}

	public UserInfo clearHostLevel()
	{
		this.presence[36] = false;
		return this;
	}

	public UserInfo clearJob()
	{
		this.presence[10] = false;
		return this;
	}

	public boolean hasCharmLevel()
	{
		return this.presence[45];
	}

	public String getLocState()
	{
		return this.presence[25] ? this.locState : null;
	}

	public boolean hasCompany()
	{
		return this.presence[11];
	}

	public int getLocX()
	{
		return this.presence[22] ? this.locX : 0;
	}

	public boolean hasFilms()
	{
		return this.presence[16];
	}

	public int getLocY()
	{
		return this.presence[23] ? this.locY : 0;
	}

	public boolean hasFirebaseToken()
	{
		return this.presence[2];
	}

	public int getLoveCount()
	{
		return this.presence[33] ? this.loveCount : 0;
	}

	public boolean hasFirebaseUid()
	{
		return this.presence[1];
	}

	public String getMobile()
	{
		return this.presence[3] ? this.mobile : null;
	}

	public boolean hasFoods()
	{
		return this.presence[14];
	}

	public String getMusics()
	{
		return this.presence[15] ? this.musics : null;
	}

	public boolean hasFreeCallCount()
	{
		return this.presence[41];
	}

	public int getNeedAudit()
	{
		return this.presence[38] ? this.needAudit : 0;
	}

	public UserInfo setHostLevel(int hostLevel)
	{
		this.hostLevel = hostLevel;
		this.presence[36] = true;
		return this;
	}

	public UserInfo setLocCity(String locCity)
	{
		this.locCity = locCity;
		this.presence[26] = true;
		return this;
	}

	public UserInfo setJumpQueueCount(int jumpQueueCount)
	{
		this.jumpQueueCount = jumpQueueCount;
		this.presence[43] = true;
		return this;
	}

	public UserInfo clearBirthday()
	{
		this.presence[6] = false;
		return this;
	}

	public UserInfo clearLanguage()
	{
		this.presence[35] = false;
		return this;
	}

	public UserInfo clearLocCity()
	{
		this.presence[26] = false;
		return this;
	}

	public UserInfo clearLocCountry()
	{
		this.presence[24] = false;
		return this;
	}

	public UserInfo clearLocManual()
	{
		this.presence[21] = false;
		return this;
	}

	public UserInfo clearLocState()
	{
		this.presence[25] = false;
		return this;
	}

	public UserInfo clearFreeCallCount()
	{
		this.presence[41] = false;
		return this;
	}

	public UserInfo clearFreeGuideCount()
	{
		this.presence[40] = false;
		return this;
	}

	public UserInfo clearJumpQueueCount()
	{
		this.presence[43] = false;
		return this;
	}

	public UserInfo clearLimitSaleCount()
	{
		this.presence[42] = false;
		return this;
	}

	/**
	 * Any int is accepted. The layout of the birthday value is not checked here.
	 */
	public UserInfo setBirthday(int birthday)
	{
		this.birthday = birthday;
		this.presence[6] = true;
		return this;
	}

	public UserInfo setFoods(String foods)
	{
		this.foods = foods;
		this.presence[14] = true;
		return this;
	}

	public UserInfo setJob(String job)
	{
		this.job = job;
		this.presence[10] = true;
		return this;
	}

	public UserInfo setLocCountry(String locCountry)
	{
		this.locCountry = locCountry;
		this.presence[24] = true;
		return this;
	}

	public UserInfo setLimitSaleCount(int limitSaleCount)
	{
		this.limitSaleCount = limitSaleCount;
		this.presence[42] = true;
		return this;
	}

	public UserInfo setLocState(String locState)
	{
		this.locState = locState;
		this.presence[25] = true;
		return this;
	}

	public UserInfo setLocManual(int locManual)
	{
		this.locManual = locManual;
		this.presence[21] = true;
		return this;
	}

	public UserInfo setMobile(String mobile)
	{
		this.mobile = mobile;
		this.presence[3] = true;
		return this;
	}

	/**
	 * Raises only flag 22. locY's flag 23 is independent, so a location with only one coordinate
	 * present can be represented and written.
	 */
	public UserInfo setLocX(int locX)
	{
		this.locX = locX;
		this.presence[22] = true;
		return this;
	}

	public UserInfo setMusics(String musics)
	{
		this.musics = musics;
		this.presence[15] = true;
		return this;
	}

	public UserInfo setLocY(int locY)
	{
		this.locY = locY;
		this.presence[23] = true;
		return this;
	}

	public UserInfo setPortraits(String portraits)
	{
		this.portraits = portraits;
		this.presence[7] = true;
		return this;
	}

	public UserInfo setLoveCount(int loveCount)
	{
		this.loveCount = loveCount;
		this.presence[33] = true;
		return this;
	}

	public UserInfo setSign(String sign)
	{
		this.sign = sign;
		this.presence[12] = true;
		return this;
	}

	public UserInfo setNeedAudit(int needAudit)
	{
		this.needAudit = needAudit;
		this.presence[38] = true;
		return this;
	}

	public UserInfo setSports(String sports)
	{
		this.sports = sports;
		this.presence[17] = true;
		return this;
	}

	public UserInfo setOnlineState(int onlineState)
	{
		this.onlineState = onlineState;
		this.presence[39] = true;
		return this;
	}

	public boolean hasFreeGuideCount()
	{
		return this.presence[40];
	}

	/**
	 * An absent online reads as false, exactly like an explicit false. Use hasOnline to tell the
	 * two apart.
	 */
	public boolean isOnline()
	{
		return this.presence[34] ? this.online : false;
	}

	public UserInfo setTags(String tags)
	{
		this.tags = tags;
		this.presence[13] = true;
		return this;
	}

	public UserInfo setPreferAgeMax(int preferAgeMax)
	{
		this.preferAgeMax = preferAgeMax;
		this.presence[29] = true;
		return this;
	}

	public boolean hasGender()
	{
		return this.presence[5];
	}

	/**
	 * onlineState (slot 39) is tracked separately from online (slot 34). Setting or clearing one
	 * never changes the other.
	 */
	public int getOnlineState()
	{
		return this.presence[39] ? this.onlineState : 0;
	}

	public UserInfo setTrips(String trips)
	{
		this.trips = trips;
		this.presence[18] = true;
		return this;
	}

	public UserInfo setPreferAgeMin(int preferAgeMin)
	{
		this.preferAgeMin = preferAgeMin;
		this.presence[28] = true;
		return this;
	}

	public boolean hasHeight()
	{
		return this.presence[8];
	}

	public String getPortraits()
	{
		return this.presence[7] ? this.portraits : null;
	}

	public UserInfo setUsername(String username)
	{
		this.username = username;
		this.presence[4] = true;
		return this;
	}

	public UserInfo setPreferDisMax(int preferDisMax)
	{
		this.preferDisMax = preferDisMax;
		this.presence[30] = true;
		return this;
	}

	public boolean hasHostLevel()
	{
		return this.presence[36];
	}

	public int getPreferAgeMax()
	{
		return this.presence[29] ? this.preferAgeMax : 0;
	}

	public UserInfo setVideos(String videos)
	{
		this.videos = videos;
		this.presence[19] = true;
		return this;
	}

	public UserInfo setPreferGender(int preferGender)
	{
		this.preferGender = preferGender;
		this.presence[27] = true;
		return this;
	}

	public boolean hasJob()
	{
		return this.presence[10];
	}

	public int getPreferAgeMin()
	{
		return this.presence[28] ? this.preferAgeMin : 0;
	}

	public UserInfo setShape(int shape)
	{
		this.shape = shape;
		this.presence[9] = true;
		return this;
	}

	public boolean hasJumpQueueCount()
	{
		return this.presence[43];
	}

	public int getPreferDisMax()
	{
		return this.presence[30] ? this.preferDisMax : 0;
	}

	public UserInfo setStar(int star)
	{
		this.star = star;
		this.presence[37] = true;
		return this;
	}

	public boolean hasLanguage()
	{
		return this.presence[35];
	}

	public int getPreferGender()
	{
		return this.presence[27] ? this.preferGender : 0;
	}

	/**
	 * The flag raised here is slot 0, which writeBytes checks before emitting uid.
	 */
	public UserInfo setUid(int uid)
	{
		this.uid = uid;
		this.presence[0] = true;
		return this;
	}

	public boolean hasLimitSaleCount()
	{
		return this.presence[42];
	}

	public int getShape()
	{
		return this.presence[9] ? this.shape : 0;
	}

	public UserInfo setVipLevel(int vipLevel)
	{
		this.vipLevel = vipLevel;
		this.presence[31] = true;
		return this;
	}

	public boolean hasLocCity()
	{
		return this.presence[26];
	}

	public String getSign()
	{
		return this.presence[12] ? this.sign : null;
	}

	public UserInfo setWealthLevel(int wealthLevel)
	{
		this.wealthLevel = wealthLevel;
		this.presence[44] = true;
		return this;
	}

	public boolean hasLocCountry()
	{
		return this.presence[24];
	}

	public String getSports()
	{
		return this.presence[17] ? this.sports : null;
	}

	public boolean hasLocManual()
	{
		return this.presence[21];
	}

	public int getStar()
	{
		return this.presence[37] ? this.star : 0;
	}

	public UserInfo setCallVideos(String callVideos)
	{
		this.callVideos = callVideos;
		this.presence[20] = true;
		return this;
	}

	public UserInfo setOnline(boolean online)
	{
		this.online = online;
		this.presence[34] = true;
		return this;
	}

	public UserInfo setBoostCount(int boostCount)
	{
		this.boostCount = boostCount;
		this.presence[32] = true;
		return this;
	}

	/**
	 * Slot 45 is the last index of the 46-slot array. A new field would need slot 46 and a larger
	 * array.
	 */
	public UserInfo setCharmLevel(int charmLevel)
	{
		this.charmLevel = charmLevel;
		this.presence[45] = true;
		return this;
	}

	public UserInfo setFreeGuideCount(int freeGuideCount)
	{
		this.freeGuideCount = freeGuideCount;
		this.presence[40] = true;
		return this;
	}

	public UserInfo setFreeCallCount(int freeCallCount)
	{
		this.freeCallCount = freeCallCount;
		this.presence[41] = true;
		return this;
	}

	public int getCharmLevel()
	{
		return this.presence[45] ? this.charmLevel : 0;
	}

	// Every field is preceded by a marker: 1 when present, -1 when absent.
	@Override
	public void writeBytes(ByteBuffer output)
			throws _Exception
	{
		// The base class writes first, so its bytes come before every UserInfo marker. readBytes
		// must call super.readBytes before its first readInt for the two sides to line up.
		super.writeBytes(output);
		// uid has no -1 branch like the fields after it. A missing uid is reported through
		// throwMissingField with this method's name and the field name.
		if (!this.hasUid())
		{
			throwMissingField("UserInfo.writeBytes()", "uid");
		}
		// Each marker is a 4-byte int in the buffer's current byte order. putInt throws
		// BufferOverflowException when fewer than 4 bytes remain, and the bytes of earlier fields
		// stay written when that happens.
		output.putInt(1);
		writeInt(output, this.getUid());
		// Every later field follows one pattern, in declaration order, and the order must match
		// readBytes exactly. An absent field costs only its 4-byte marker; a present field costs
		// the marker plus its value.
		if (!this.hasFirebaseUid())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getFirebaseUid());
		}
		if (!this.hasFirebaseToken())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getFirebaseToken());
		}
		if (!this.hasMobile())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getMobile());
		}
		if (!this.hasUsername())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getUsername());
		}
		if (!this.hasGender())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getGender());
		}
		if (!this.hasBirthday())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getBirthday());
		}
		// Strings are written only on the present branch. A present field holding null still takes
		// this branch.
		if (!this.hasPortraits())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getPortraits());
		}
		if (!this.hasHeight())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getHeight());
		}
		if (!this.hasShape())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getShape());
		}
		if (!this.hasJob())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getJob());
		}
		if (!this.hasCompany())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getCompany());
		}
		if (!this.hasSign())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getSign());
		}
		if (!this.hasTags())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getTags());
		}
		if (!this.hasFoods())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getFoods());
		}
		if (!this.hasMusics())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getMusics());
		}
		if (!this.hasFilms())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getFilms());
		}
		if (!this.hasSports())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getSports());
		}
		if (!this.hasTrips())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getTrips());
		}
		if (!this.hasVideos())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getVideos());
		}
		if (!this.hasCallVideos())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getCallVideos());
		}
		// Location values are written one field at a time. A reader sees a separate marker for
		// locManual, locX, locY and each name field.
		if (!this.hasLocManual())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getLocManual());
		}
		if (!this.hasLocX())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getLocX());
		}
		if (!this.hasLocY())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getLocY());
		}
		if (!this.hasLocCountry())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getLocCountry());
		}
		if (!this.hasLocState())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getLocState());
		}
		if (!this.hasLocCity())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getLocCity());
		}
		if (!this.hasPreferGender())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getPreferGender());
		}
		if (!this.hasPreferAgeMin())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getPreferAgeMin());
		}
		if (!this.hasPreferAgeMax())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getPreferAgeMax());
		}
		if (!this.hasPreferDisMax())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getPreferDisMax());
		}
		if (!this.hasVipLevel())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getVipLevel());
		}
		if (!this.hasBoostCount())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getBoostCount());
		}
		if (!this.hasLoveCount())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getLoveCount());
		}
		// online is the one value written with writeBool. isOnline runs here only when the flag is
		// up, so the stored boolean is what goes out.
		if (!this.hasOnline())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeBool(output, this.isOnline());
		}
		if (!this.hasLanguage())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeString(output, this.getLanguage());
		}
		if (!this.hasHostLevel())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getHostLevel());
		}
		if (!this.hasStar())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getStar());
		}
		if (!this.hasNeedAudit())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getNeedAudit());
		}
		if (!this.hasOnlineState())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getOnlineState());
		}
		if (!this.hasFreeGuideCount())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getFreeGuideCount());
		}
		if (!this.hasFreeCallCount())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getFreeCallCount());
		}
		if (!this.hasLimitSaleCount())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getLimitSaleCount());
		}
		if (!this.hasJumpQueueCount())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getJumpQueueCount());
		}
		if (!this.hasWealthLevel())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getWealthLevel());
		}
		// charmLevel is the last entry written. Any field appended after it needs a matching read
		// at the end of readBytes, or every reader will stop short of it.
		if (!this.hasCharmLevel())
		{
			output.putInt(-1);
		}
		else
		{
			output.putInt(1);
			writeInt(output, this.getCharmLevel());
		}
	}

	@Override
	public void readBytes(ByteBuffer input)
			throws _Exception
	{
		// The base class's portion is consumed first, mirroring writeBytes.
		super.readBytes(input);
		// bitField is just the marker int, and only its sign matters. For example, 1 or 0 means a
		// value follows, while -1 means the field was absent and no value follows.
		int bitField = readInt(input);
		// uid must be present: a negative marker is reported through throwMissingField before the
		// uid value is read.
		if (bitField < 0)
		{
			throwMissingField("UserInfo.readBytes()", "uid");
		}
		// setUid stores the value and also raises slot 0, so hasUid is true once this line has
		// run.
		this.setUid(readInt(input));
		bitField = readInt(input);
		if (bitField < 0)
		{
			// Absent fields are cleared explicitly rather than skipped. Decoding into an object
			// that already held data therefore does not leave a flag raised from its earlier
			// contents.
			this.clearFirebaseUid();
		}
		else
		{
			// The value is read only on the present branch. Reading one for an absent field would
			// shift every later marker by the size of that value.
			this.setFirebaseUid(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearFirebaseToken();
		}
		else
		{
			this.setFirebaseToken(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearMobile();
		}
		else
		{
			this.setMobile(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearUsername();
		}
		else
		{
			this.setUsername(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearGender();
		}
		else
		{
			// Int fields follow the same sign test as strings, with readInt taking the place of
			// readString. The value goes straight into the setter, which raises the matching flag.
			this.setGender(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearBirthday();
		}
		else
		{
			this.setBirthday(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearPortraits();
		}
		else
		{
			this.setPortraits(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearHeight();
		}
		else
		{
			this.setHeight(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearShape();
		}
		else
		{
			this.setShape(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearJob();
		}
		else
		{
			this.setJob(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearCompany();
		}
		else
		{
			this.setCompany(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearSign();
		}
		else
		{
			this.setSign(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearTags();
		}
		else
		{
			this.setTags(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearFoods();
		}
		else
		{
			this.setFoods(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearMusics();
		}
		else
		{
			this.setMusics(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearFilms();
		}
		else
		{
			this.setFilms(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearSports();
		}
		else
		{
			this.setSports(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearTrips();
		}
		else
		{
			this.setTrips(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearVideos();
		}
		else
		{
			this.setVideos(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearCallVideos();
		}
		else
		{
			this.setCallVideos(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLocManual();
		}
		else
		{
			// Any marker of zero or more counts as present here, even though writeBytes only ever
			// writes 1.
			this.setLocManual(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLocX();
		}
		else
		{
			this.setLocX(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLocY();
		}
		else
		{
			this.setLocY(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLocCountry();
		}
		else
		{
			this.setLocCountry(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLocState();
		}
		else
		{
			this.setLocState(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLocCity();
		}
		else
		{
			this.setLocCity(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearPreferGender();
		}
		else
		{
			this.setPreferGender(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearPreferAgeMin();
		}
		else
		{
			this.setPreferAgeMin(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearPreferAgeMax();
		}
		else
		{
			this.setPreferAgeMax(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearPreferDisMax();
		}
		else
		{
			this.setPreferDisMax(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearVipLevel();
		}
		else
		{
			this.setVipLevel(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearBoostCount();
		}
		else
		{
			this.setBoostCount(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLoveCount();
		}
		else
		{
			this.setLoveCount(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearOnline();
		}
		else
		{
			// readBool pairs with writeBool for the online field. Using readInt here would consume
			// a different amount of input and misalign every later marker.
			this.setOnline(readBool(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLanguage();
		}
		else
		{
			this.setLanguage(readString(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearHostLevel();
		}
		else
		{
			this.setHostLevel(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearStar();
		}
		else
		{
			this.setStar(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearNeedAudit();
		}
		else
		{
			this.setNeedAudit(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearOnlineState();
		}
		else
		{
			// onlineState is decoded independently of online above; a record may carry either,
			// both or neither.
			this.setOnlineState(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearFreeGuideCount();
		}
		else
		{
			this.setFreeGuideCount(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearFreeCallCount();
		}
		else
		{
			this.setFreeCallCount(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearLimitSaleCount();
		}
		else
		{
			this.setLimitSaleCount(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearJumpQueueCount();
		}
		else
		{
			this.setJumpQueueCount(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearWealthLevel();
		}
		else
		{
			this.setWealthLevel(readInt(input));
		}
		bitField = readInt(input);
		if (bitField < 0)
		{
			this.clearCharmLevel();
		}
		else
		{
			// charmLevel is the final field read. It must stay the final field written in
			// writeBytes so that the two sequences end together.
			this.setCharmLevel(readInt(input));
		}
	}

}
