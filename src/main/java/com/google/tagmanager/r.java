package com.google.tagmanager;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class r
{
  private static r f;
  private final Context b;
  private final ConcurrentMap e;
  private final v a;
  private final e c;
  private volatile w d;

  private r(Context paramContext, v paramV, e paramE)
  {
    if (paramContext == null)
      throw new NullPointerException("context cannot be null");
    this.b = paramContext.getApplicationContext();
    this.a = paramV;
    this.d = w.STANDARD;
    this.e = new ConcurrentHashMap();
    this.c = paramE;
    this.c.a(new s(this));
    this.c.a(new a_2(this.b));
  }

  public static r a(Context paramContext)
  {
    r localInstance;
    synchronized (r.class)
    {
      if (f == null)
        f = new r(paramContext, new t(), new e());
      localInstance = f;
    }
    return localInstance;
  }

  public final w a()
  {
    return this.d;
  }

  final boolean a(Uri paramUri)
  {
    boolean bool;
    synchronized (this)
    {
      m localUriParser = m.a();
      if (localUriParser.a(paramUri))
      {
        String str = localUriParser.d();
        switch (localUriParser.b())
        {
        case NONE:
          c localContainer = (c)this.e.get(str);
          if (localContainer != null)
          {
            localContainer.a(null);
            localContainer.a();
          }
          break;
        case CONTAINER:
        case CONTAINER_DEBUG:
          for (Map.Entry localEntry : (Set<Map.Entry>)this.e.entrySet())
          {
            c localContainer2 = (c)localEntry.getValue();
            if (((String)localEntry.getKey()).equals(str))
            {
              localContainer2.a(localUriParser.c());
              localContainer2.a();
            }
            else if (localContainer2.b() != null)
            {
              localContainer2.a(null);
              localContainer2.a();
            }
          }
          break;
        default:
          break;
        }
        bool = true;
      }
      else
      {
        bool = false;
      }
    }
    return bool;
  }
}
