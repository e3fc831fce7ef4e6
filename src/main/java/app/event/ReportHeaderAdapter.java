/*
 * Lets RequestHeaderBuilder reach an event's protected addOtherHeadData through the public
 * HeaderAppender interface.
 */
package app.event;

class ReportHeaderAdapter implements BaseEvent.HeaderAppender {

    final BaseEvent event;

    ReportHeaderAdapter(BaseEvent event) {
        this.event = event;
    }

    @Override
    public void appendHeaders(StringBuilder sb) {
        event.addOtherHeadData(sb);
    }
}
