package com.google.tagmanager;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class r
{
  private static r instance;
  private final Context context;
  private final ConcurrentMap containers;
  private final v a;
  private final e listenerRegistry;
  private volatile w refreshMode;

  private r(Context context, v paramV, e listenerRegistry)
  {
    if (context == null)
      throw new NullPointerException("context cannot be null");
    this.context = context.getApplicationContext();
    this.a = paramV;
    this.refreshMode = w.STANDARD;
    this.containers = new ConcurrentHashMap();
    this.listenerRegistry = listenerRegistry;
    this.listenerRegistry.a(new s(this));
    this.listenerRegistry.a(new a_2(this.context));
  }

  public static r a(Context context)
  {
    synchronized (r.class)
    {
      if (instance == null)
        instance = new r(context, new t(), new e());
      return instance;
    }
  }

  public final w a()
  {
    return this.refreshMode;
  }

  final boolean a(Uri uri)
  {
    boolean handled;
    synchronized (this)
    {
      m uriParser = m.a();
      if (uriParser.a(uri))
      {
        String containerId = uriParser.d();
        switch (uriParser.b())
        {
        case NONE:
          c container = (c)this.containers.get(containerId);
          if (container != null)
          {
            container.a(null);
            container.a();
          }
          break;
        case CONTAINER:
        case CONTAINER_DEBUG:
          for (Map.Entry entry : (Set<Map.Entry>)this.containers.entrySet())
          {
            c candidate = (c)entry.getValue();
            if (((String)entry.getKey()).equals(containerId))
            {
              candidate.a(uriParser.c());
              candidate.a();
            }
            else if (candidate.b() != null)
            {
              candidate.a(null);
              candidate.a();
            }
          }
          break;
        default:
          break;
        }
        handled = true;
      }
      else
      {
        handled = false;
      }
    }
    return handled;
  }
}
