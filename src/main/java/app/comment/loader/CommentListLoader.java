package app.comment.loader;

import events.CommonSchemaEvent;
import factory.BaseFactory;
import java.util.Collection;
import java.util.LinkedList;
import protocol.Request;
import requests.CommentRequest;
import telemetry.Event;
import telemetry.EventMapper;
import telemetry.EventUtils;

public class CommentListLoader extends BaseFactory
{
	@Override
	public CommentRequest newRequest()
	{
		return new CommentRequest();
	}
	
	@Override
	public Collection<Event> buildEvents(Request request)
	{
		Collection<Event> events = new LinkedList<>();
		
		for (String id : request.getIds()) {
			CommonSchemaEvent event = new CommonSchemaEvent();
			CommentRequest commentRequest = (CommentRequest) request;
			EventUtils.applyHeaders(event, commentRequest.getHeaders());
			EventUtils.applyRequest(request, event, id);
			EventMapper.applyTarget(commentRequest.getTarget(), event);
			events.add(event);
			event.setTag(request.getTag());
		}
		
		return events;
	}
}
