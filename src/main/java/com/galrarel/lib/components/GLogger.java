/*
 * Routes log calls to Android Logcat and Sentry, and lets each call through only if it passes a
 * numeric level that can be overridden for a calling class or method. Loggers live in a static map
 * keyed by the class name of the first stack frame outside GLogger, and getInstance walks the live
 * stack to find the one for whichever frame has registered. Overrides sit in that logger's
 * category map. init fills the map from the levels stored in the session and prunes it against the
 * current stack. getLevel then picks the innermost frame whose method key or class name has an
 * entry. Filtered debug, info, warn and error messages still become Sentry breadcrumbs.
 */
package com.galrarel.lib.components;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.sentry.Attachment;
import io.sentry.Breadcrumb;
import io.sentry.Hint;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GLogger 
{
	/**
	 * Base threshold used by getLevel when no category matches. A call is logged when the
	 * effective level is at or below the call's own level, so the default 5 passes warn (5) and
	 * error (6) but drops debug (3) and info (4).
	 */
	public int level = 5;
	public Context context = null;

	final int LogType_ALL = 1;

	final int LogType_SENTRY = 2;
	final int LogType_FILE = 3;

	private final int intLogType = LogType_ALL;
	/**
	 * Per-logger overrides mapping a class name, or a getMethodName key such as
	 * "com.a.Foo.fn.bar", to a level.
	 */
	private final HashMap<String, Integer> _logCatLevel = new HashMap<>();

	/**
	 * Loggers keyed by the class name of the code that created them.
	 */
	private static final HashMap<String, GLogger> _instance = new HashMap<>();
	/**
	 * Read by initSessionLogs to reach SessionManager; only the two-argument constructor assigns
	 * it.
	 */
	public static Context mContext = null;
	/**
	 * Last logger resolved; getInstance returns it unchanged when no stack frame has a registered
	 * logger.
	 */
	private static GLogger _logger = null;
	public GLogger(Context context0)
	{
		context = context0;
	}
	public GLogger(Context context0, Class className)
	{
		// Unlike the one-argument constructor, this one clears Sentry breadcrumbs and also sets
		// the shared mContext.
		Sentry.clearBreadcrumbs();
		context = context0;
		mContext = context0;

	}

	public static synchronized GLogger getInstance()
	{
		// Frames are scanned innermost first, so the nearest registered class on the stack decides
		// the logger.
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();

		for(StackTraceElement e : ste)
		{
			if(_instance.containsKey(getClassName(e)))
			{
				_logger = _instance.get(getClassName(e));
				break;
			}
		}
		return _logger;
	}

	private static GLogger createInstance(Context context)
	{
		Sentry.clearBreadcrumbs();
		_logger = new GLogger(context);
		// getLastTrace gives the first frame outside GLogger, so the key is the class that called
		// into the logger.
		_instance.put(getClassName(getLastTrace()), _logger);
		setSentryUser(getSentryUser(context));
		return _logger;
	}
	public static synchronized GLogger getInstance(Context context)
	{
		// Cleared first so that a logger left over from an earlier lookup is not returned for a
		// class with none; a new one is then created for the caller.
		_logger = null;
		_logger = getInstance();

		if(_logger== null) _logger = createInstance(context);

		return _logger;
	}
	
	public static synchronized void clearInstances()
	{
		_instance.clear();
	}
	public static synchronized void clearInstance(String cls)
	{
		_instance.remove(cls);
	}

	/* creates a GLogger instance only the first time per class */
	public static void init(Context context)
	{
		// Registers the calling class once. The class level then defaults to the current effective
		// level, and the calling method's level defaults to that class level, so a session entry
		// for the class also governs the method unless the method has its own entry.
		String className = getClassName(getLastTrace());

		synchronized(GLogger.class) { if(!_instance.containsKey(className)) _logger = createInstance(context); }

		if(getSentryUser(context) != null) Sentry.setUser(getSentryUser(context));

		int level = initSessionLogs(className, getLevel());
		initSessionLogs(getMethodName(getLastTrace()), level);

	}

	private static User user = null;
	public static void setSentryUser(User user_)
	{
		user = user_;
	}

	private static User getSentryUser(Context context)
	{
		if(user != null) return user;

		if(GUtil.getSentryUser(context) != null) return GUtil.getSentryUser(context);

		return null;
	}

//	get log levels from session
	public static int initSessionLogs(String key, int defaultLevel)
	{
		int level = defaultLevel;
		SessionManager sessionManager = SessionManager.getInstance(mContext);
		if(sessionManager != null)
		{
			JSONObject sessionLogLevels = sessionManager.getLogLevels();
			try
			{
				if(sessionLogLevels.has(key)) level = sessionLogLevels.getInt(key);

			} catch(JSONException e)
			{

				GLogger.getInstance().debug(e);
			}
		}
		// The key is registered whether or not the session held a value for it, at defaultLevel
		// when it did not.
		init(level, key);

		return level;
	}

	public static void init(int level)
	{
		// The category is the caller's method key.
		init(level, getMethodName(getLastTrace()));
	}
	
	public static synchronized void init(int level, String category)
	{
		// Pruning first drops overrides whose class or method is no longer on the stack, so each
		// entry lasts only until a later init runs outside its scope.
		gcCategories();
		getCategories().put(category, level);
	}
	
	public static boolean validateLevel(int clevel)
	{
		// Example: an effective level of 4 lets info (4), warn (5) and error (6) through but
		// filters debug (3).
		return getLevel() <= clevel;
	}
	
	public static void debug(Object msg)
    {
		debug(msg, null);        
    }
	public static void debug(Object msg, ArrayList<String> files)
    {
		if(validateLevel(3))
		{
			Log.d(getClassName(getLastTrace()), GUtil.getString(msg));
			executeSentry(msg, SentryLevel.DEBUG, files);
		}
		// Added whether or not the level let the message through, so filtered messages still
		// appear in the trail of the next event.
		Sentry.addBreadcrumb(getBreadcrumb(msg, SentryLevel.DEBUG));
    }
	public static void info(Object msg)
    {
		info(msg, null);        
    }
	public static void info(Object msg, ArrayList<String> files)
    {

		if(validateLevel(4))
		{
			Log.i(getClassName(getLastTrace()), GUtil.getString(msg));
			executeSentry(msg, SentryLevel.INFO, files);
		}

		Sentry.addBreadcrumb(getBreadcrumb(msg, SentryLevel.INFO));
    }
	public static SentryId error(Object msg)
    {
		// Unlike debug, info and warn, a logged error adds no breadcrumb; only a filtered one
		// does, and the returned id then stays null.
		SentryId lastEventId = null;

		if(validateLevel(6))
		{
			Log.e(getClassName(getLastTrace()), GUtil.getString(msg));
			lastEventId = executeSentry(msg, SentryLevel.ERROR, null);
		}
		else Sentry.addBreadcrumb(getBreadcrumb(msg, SentryLevel.ERROR));

		return  lastEventId;
	}

	public static void error(Throwable throwable)
	{
		error(throwable, "");
	}

	/**
	 * Ignores the level: it always writes to Logcat and captures the throwable, passing data in
	 * the Hint under "data"; fatal ignores the level too.
	 */
	public static SentryId error(Throwable throwable, Object data)
	{
		String msg = "";
		if(data != null) msg = data.toString();

		Log.e(getClassName(getLastTrace()), msg, throwable);

		Hint hint = new Hint();
		hint.set("data", data);

		return Sentry.captureException(throwable, hint);
	}
	public static SentryId fatal(Object msg)
    {
		Log.wtf(getClassName(getLastTrace()), GUtil.getString(msg));
		return executeSentry(msg, SentryLevel.FATAL, null);
    }
	public static void warn(Object msg)
    {
		warn(msg, null);
    }
	public static void warn(Object msg, ArrayList<String> files)
    {
		if(validateLevel(5))
		{
			Log.w(getClassName(getLastTrace()), GUtil.getString(msg));
			// Also logs the file list, which GUtil.getString renders as JSON, or as "null" when no
			// files were given.
			Log.w(getClassName(getLastTrace()), GUtil.getString(files));
			executeSentry(msg, SentryLevel.WARNING, files);
		}

		Sentry.addBreadcrumb(getBreadcrumb(msg, SentryLevel.WARNING));
    }

	private static Breadcrumb getBreadcrumb(String msg, SentryLevel type)
	{
		Breadcrumb breadcrumb = new Breadcrumb();
		breadcrumb.setCategory(getMethodName(getLastTrace()));
		breadcrumb.setMessage(msg);
		breadcrumb.setLevel(type);
		return breadcrumb;
	}
	private static Breadcrumb getBreadcrumb(Object msg, SentryLevel type)
	{
		// Uses the current logger's createLogMessage, so plain strings stay unquoted in
		// breadcrumbs.
		return getBreadcrumb(getInstance().createLogMessage(msg), type);
	}

	/**
	 * Sends msg to Sentry, attaching the given files first.
	 * @return Sentry Event Id
	 */
	public static SentryId executeSentry(Object msg, SentryLevel level, ArrayList<String> files)
	{
		SentryId lastEventId;
		// Attachments are put on the shared scope before capture and cleared afterwards, so they
		// travel with this event only.
		if(files != null) attachFiles(files);

		// Both tags describe the first frame outside GLogger, that is, the caller.
		Sentry.setTag("Function", getMethodName(getLastTrace()));
		Sentry.setTag("LineNumber", String.valueOf(getLastTrace().getLineNumber()));

		// Throwables below error severity become an event that carries the requested level. Error
		// or fatal throwables go through captureException. Anything else is sent as Gson JSON, so
		// the String a arrives quoted as "a".
		if(msg instanceof Throwable && ! ((level == SentryLevel.ERROR) || (level == SentryLevel.FATAL)))
		{
			SentryEvent event = new SentryEvent((Throwable) msg);
			event.setLevel(level);
			lastEventId = Sentry.captureEvent(event);
		}
		else if(msg instanceof Throwable && ((level == SentryLevel.ERROR) || (level == SentryLevel.FATAL)))
		{
			lastEventId = Sentry.captureException((Throwable) msg);
		}
		else
		{
			lastEventId = Sentry.captureMessage(new Gson().toJson(msg), level);
		}

		if(files != null) Sentry.configureScope(scope -> scope.clearAttachments());

		return lastEventId;
	}

	public static void attachFiles(ArrayList<String> files)
	{
		Sentry.configureScope(scope -> {
			for(String filename : files)
			{
				scope.addAttachment(new Attachment(filename));
			}
		});
	}

	public static synchronized void gcCategories()
	{

		try
		{
			// The list holds the class names and method keys of every live frame, matching the two
			// kinds of category keys.
			ArrayList<String> functions = getTraceList();
			
			Iterator<String> categories = getCategories().keySet().iterator();
			while(categories.hasNext())
			{
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// map is walked.
				if(!functions.contains(categories.next())) categories.remove();
			}
		}
		catch(Exception e)
		{
			error(e);
		}
	}
	public static ArrayList<String> getTraceList()
	{
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		ArrayList<String> functions = new ArrayList<String>();
		for(int i = 0; i < ste.length; ++i)
		{
			// Class names are added once; method keys are added for every frame, so they can
			// repeat.
			if(!functions.contains(getClassName(ste[i]))) functions.add(getClassName(ste[i]));
			functions.add(getMethodName(ste[i]));
		}
		return functions;
	}
	
	public synchronized static HashMap<String, Integer> getCategories()
	{
		// Each logger has its own map, so code under different registered classes sees different
		// categories.
		return getInstance()._logCatLevel;
	}
	
	public static synchronized int getLevel()
	{
		int level = getInstance().level;
		
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		
		// Within a frame the method key is checked before the class name. Example: entries
		// {com.a.Foo: 6, com.a.Foo.fn.bar: 3} give 3 inside bar and 6 in other Foo methods.
		for(int i = 0; i < ste.length; ++i)
		{
			String functionName = getMethodName(ste[i]);
			if(getCategories().containsKey(functionName))
			{
				level = getCategories().get(functionName);
				break;
			}
			
			String className = getClassName(ste[i]);
			if(getCategories().containsKey(className))
			{
				level = getCategories().get(className);
				break;
			}
		}
		
		return level;
		
	}

	public static String getClassName(StackTraceElement trace)
	{
		return trace.getClassName();
	}

	public static String getMethodName(StackTraceElement trace)
	{
		// Example: class com.a.Foo with method bar gives "com.a.Foo.fn.bar".
		return trace.getClassName().concat(".fn.").concat(trace.getMethodName());
	}



	public static StackTraceElement getTrace(int index)
	{
		StackTraceElement[] st = getTraces();
		// Null when the index is past the frames that start at the first GLogger frame.
		if(st.length <= index) return null;
		return st[index];
	}

	public static StackTraceElement getCurrentTrace()
	{
		return getTrace(0);
	}

	public static StackTraceElement getLastTrace()
	{
		// Falls back to the first GLogger frame when no frame outside GLogger follows it.
		StackTraceElement ste = getCurrentTrace();

		for(StackTraceElement traceElement : getTraces())
		{
			if(!GLogger.class.getName().equals(traceElement.getClassName()))
			{
				ste = traceElement;
				break;
			}

		}

		return ste;
	}

	public static StackTraceElement[] getTraces()
	{
		ArrayList<StackTraceElement> traces = new ArrayList<>();
		// Stays false until the first GLogger frame is reached; frames before it are dropped.
		boolean callerTraceReached = false;
		Thread.currentThread().getStackTrace();


		final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		for(StackTraceElement traceElement : stackTraceElements)
		{
//			collect every trace from the first GLogger frame onwards
			if(GLogger.class.getName().equals(traceElement.getClassName()) || callerTraceReached)
			{
				traces.add(traceElement);
				callerTraceReached = true;
			}

		}
		return traces.toArray(new StackTraceElement[traces.size()]);
	}
	private String createLogMessage(Object msg)
	{
		Class msgClass = msg.getClass();
		String msgString;
		// String, Integer and Boolean are used as-is, so "a" stays unquoted. Other types become
		// Gson JSON, or their plain text where Gson can't write them.
		if(msgClass.equals(String.class) || msgClass.equals(Integer.class) || msgClass.equals(Boolean.class)) msgString = msg.toString();
		else { try { msgString = new Gson().toJson(msg); } catch (RuntimeException e) { msgString = String.valueOf(msg); } }

		return msgString;
	}

}
