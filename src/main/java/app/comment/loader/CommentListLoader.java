/*
 * Creates EventLog requests and splits one request into Common Schema events, one per transmission
 * target token, each carrying the event name, Part A fields, typed properties and tag.
 */
package app.comment.loader;

import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.analytics.ingestion.models.one.CommonSchemaEventLog;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaDataUtils;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;
import com.microsoft.appcenter.ingestion.models.one.PartAUtils;
import java.util.Collection;
import java.util.LinkedList;

public class CommentListLoader extends AbstractLogFactory
{
	@Override
	public EventLog create()
	{
		return new EventLog();
	}
	
	@Override
	public Collection<CommonSchemaLog> toCommonSchemaLogs(Log request)
	{
		Collection<CommonSchemaLog> events = new LinkedList<>();
		
		// An empty token set yields an empty collection, and the cast below then never runs;
		// otherwise the request must be an EventLog or the cast throws ClassCastException.
		for (String id : request.getTransmissionTargetTokens()) {
			CommonSchemaEventLog event = new CommonSchemaEventLog();
			EventLog commentRequest = (EventLog) request;
			PartAUtils.setName(event, commentRequest.getName());
			PartAUtils.addPartAFromLog(request, event, id);
			CommonSchemaDataUtils.addCommonSchemaData(commentRequest.getTypedProperties(), event);
			events.add(event);
			event.setTag(request.getTag());
		}
		
		return events;
	}
}
