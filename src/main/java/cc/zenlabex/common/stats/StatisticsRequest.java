/*
 * Holds a mutable set of event fields, each starting at a sentinel or null. toMap copies only the
 * fields that CommonUtils.isValidValue accepts into a string map under fixed key names, then adds
 * extras. toQueryString and encodeValue turn such a map into "&key=value" text, using
 * percent-encoding with spaces as %20, '*' as %2A and '~' left literal.
 */
package cc.zenlabex.common.stats;

import cc.zenlabex.common.util.CommonUtils;

import com.rentavik.architecture.logging.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StatisticsRequest {
	// Sentinels marking fields that were never set
	private static final String no_value = "+T-23==53-X7-+YuRG";
	private static final int no_value_int = -1;
	private static final long no_value_long = -1L;
	private static final float no_value_float = -1.0f;

	public StatisticsRequest() {
		nextRandom();
		currentTimeSeconds();
		
		// command uses -1 directly, and toMap never copies it; callers read it from the field
		// itself.
		command = -1;
		agent = no_value;
		duration = no_value_int;
		type = no_value;
		// Boolean fields have no sentinel, so null marks them unset.
		isNew = null;

		camera = no_value;
		shotDuration = no_value_int;
		editDuration = no_value_int;
		trackCount = no_value_int;
		stickerId = no_value_int;
		stickerArg = no_value;
		
		text = no_value;
		track = null;
		oid = no_value_long;
		shareChannel = no_value_int;
		groupId = no_value_int;
		startValue = no_value;
		page = no_value;
		seq = no_value_int;
		
		advertId = no_value;
		
		msg = no_value;
		
		topic = no_value;
		source = no_value;
		umengToken = no_value;
		
		aliasType = no_value;
		
		others = no_value;
		
		vid = no_value_long;
		viewCount = no_value_float;
		
		extras = null;
	}
	private int nextRandom() {
		Random rand = new Random(System.currentTimeMillis());
		return rand.nextInt();
	}
	private double currentTimeSeconds() {
		// Returns epoch time in seconds with a fraction; for example, 1500 ms gives 1.5.
		return System.currentTimeMillis()*1.0d/1000.0d;
	}
	
	// Concrete Args 
	public int command;
	public String agent;
	public int duration;
    public String type;
	public Boolean isNew;
	
	public String camera;
	public int shotDuration;
	public int editDuration;
	public int trackCount;
	public int stickerId;
	public String stickerArg;
	
	public String text;
    public Boolean track;
    public long oid;
    public int shareChannel;
    public int groupId;
    public String startValue;
    public String page;
    public int seq;
    
    public String advertId;
    
    public String msg;
    
    public String topic;
    public String source;
    public String umengToken;
    
    public String aliasType;
    
    public String others;
    
    public long vid;
    public float viewCount;
	
    /**
     * report fills this with the action entry and the data pairs. toMap copies it last, so a key
     * here overrides a same-named field key such as "type".
     */
    public HashMap<String, String> extras;
    
    public static String toQueryString(HashMap<String, String> data) {
    	// A null or empty map gives "", not null.
    	if (data == null || data.size() == 0) {
    		return "";
    	}
    	StringBuilder sb = new StringBuilder();
    	for (Map.Entry<String, String> entry : data.entrySet()) {
    		// Every entry is prefixed with "&", the first included, so {a=b} gives "&a=b". Entry
    		// order follows HashMap iteration, not insertion.
    		sb.append("&");
    		sb.append(encodeValue(entry.getKey()));
    		sb.append("=");
    		sb.append(encodeValue(entry.getValue()));
    	}
    	return sb.toString();
    }
    
	public static String encodeValue(final String key) {
		String value = key;
		// Text containing ':' skips URL encoding, yet it still goes through the loop below, so a
		// literal '+' in it becomes %20. A null key throws NullPointerException here.
		if (!key.contains(":")) {
			try {
				// If encoding throws, the catch keeps value as the raw text.
				value = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		final StringBuilder buf = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// URLEncoder writes a space as '+' and a literal '+' as %2B, so for encoded text only
			// spaces reach this branch. For example, "a b*~" encodes to "a+b*%7E" and leaves as
			// "a%20b%2A~".
			if (c == '+') {
				buf.append("%20");
			} else if (c == '*') {
				buf.append("%2A");
			} else if ((c == '%') && ((i + 2) < value.length()) && (value.charAt(i + 1) == '7') && (value.charAt(i + 2) == 'E')) {
				buf.append('~');
				// Skips the "7E" already replaced by '~'.
				i += 2;
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Each field goes in only when CommonUtils.isValidValue accepts it. Values are turned to text
	 * by concatenation, and several keys differ in case from their field names, such as
	 * shotduration and stickerid.
	 */
	public static HashMap<String, String> toMap(StatisticsRequest request) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			if (CommonUtils.isValidValue(request.agent)) {
				hashMap.put("agent", request.agent);
			}
			
			if (CommonUtils.isValidValue(request.duration)) {
				hashMap.put("duration", request.duration + "");
			}
			
			if (CommonUtils.isValidValue(request.type)) {
				hashMap.put("type", request.type);
			}
			
			if (CommonUtils.isValidValue(request.camera)) {
				hashMap.put("camera", request.camera);
			}
			
			if (CommonUtils.isValidValue(request.isNew)) {
				hashMap.put("isNew", request.isNew + "");
			}
			
			if (CommonUtils.isValidValue(request.shotDuration)) {
				hashMap.put("shotduration", request.shotDuration + "");
			}
			
			if (CommonUtils.isValidValue(request.editDuration)) {
				hashMap.put("editduration", request.editDuration + "");
			}
			
			if (CommonUtils.isValidValue(request.trackCount)) {
				hashMap.put("trackCount", request.trackCount + "");
			}
			
			if (CommonUtils.isValidValue(request.stickerId)) {
				hashMap.put("stickerid", request.stickerId + "");
			}
			
			if (CommonUtils.isValidValue(request.stickerArg)) {
				hashMap.put("stickerarg", request.stickerArg);
			}
			
			if (CommonUtils.isValidValue(request.text)) {
				hashMap.put("text", request.text);
			}
			
			if (CommonUtils.isValidValue(request.track)) {
				hashMap.put("track", request.track + "");
			}
			
			if (CommonUtils.isValidValue(request.oid)) {
				hashMap.put("oid", request.oid + "");
			}
			
			if (CommonUtils.isValidValue(request.shareChannel)) {
				hashMap.put("shareChannel", request.shareChannel + "");
			}
			
			if (CommonUtils.isValidValue(request.groupId)) {
				hashMap.put("groupid", request.groupId + "");
			}
			
			if (CommonUtils.isValidValue(request.startValue)) {
				hashMap.put("startValue", request.startValue);
			}
			
			if (CommonUtils.isValidValue(request.others)) {
				hashMap.put("others", request.others);
			}
			
			if (CommonUtils.isValidValue(request.umengToken)) {
				hashMap.put("umengToken", request.umengToken);
			}
			
			if (CommonUtils.isValidValue(request.aliasType)) {
				hashMap.put("aliasType", request.aliasType);
			}
			
			if (CommonUtils.isValidValue(request.vid)) {
				hashMap.put("vid", request.vid + "");
			}
			
			if (CommonUtils.isValidValue(request.viewCount)) {
				hashMap.put("viewcount", request.viewCount + "");
			}
			
			if (CommonUtils.isValidValue(request.page)) {
				hashMap.put("page", request.page);
			}
			
			if (CommonUtils.isValidValue(request.seq)) {
				hashMap.put("seq", request.seq + "");
			}
			
			if (CommonUtils.isValidValue(request.advertId)) {
				hashMap.put("advertid", request.advertId);
			}
			
			if (CommonUtils.isValidValue(request.msg)) {
				hashMap.put("msg", request.msg);
			}
			
			if (CommonUtils.isValidValue(request.topic)) {
				hashMap.put("topic", request.topic);
			}
			
			if (CommonUtils.isValidValue(request.source)) {
				hashMap.put("source", request.source);
			}
			
			if (request.extras != null) {
				for (Map.Entry<String, String> entry : request.extras.entrySet()) {
					// Concatenation turns a null extras value into the text "null".
					hashMap.put(entry.getKey(), entry.getValue() + "");
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and whatever entries were added before it are still
			// returned.
			LogUtils.exception("UMengStatisticsAgent", "getRequestHashMapObject: ", e);
		}
		return hashMap;
	}

}
