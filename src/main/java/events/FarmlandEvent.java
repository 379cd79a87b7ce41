package events;

import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;

/**
 * Payload of the "farmland updated" event (100052): the plot as stored now.
 */
public class FarmlandEvent {
    public FarmlandEntity farmland;
}
