package app.comment.loader;

import com.microsoft.appcenter.analytics.ingestion.models.StartSessionLog;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class UserLoader extends AbstractLogFactory
{
    /**
     * Each call returns a fresh StartSessionLog, typed narrower than the base factory's.
     */
    @Override
    public StartSessionLog create()
    {
        return new StartSessionLog();
    }
}
