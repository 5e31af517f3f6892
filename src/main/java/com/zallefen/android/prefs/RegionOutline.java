/*
 * Supplies a hard-coded boundary polygon as Google Maps LatLng points, building a new list on each
 * call. The points are stored in drawing order, and each point is joined to the next by an edge.
 * The ring closes by repeating its first vertex at the end. Nothing is cached or shared between
 * calls, so each caller owns the list it receives.
 */
package com.zallefen.android.prefs;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents south tyrol as polygon.
 */
public class RegionOutline {

    /**
     * Returns 111 points: 110 distinct vertices plus the closing repeat. The ring spans latitudes
     * from about 46.22 to 47.09 degrees and longitudes from about 10.39 to 12.48 degrees, so a
     * point outside that box cannot lie inside the polygon.
     */
    public static List<LatLng> getOutline() {
        // A fresh ArrayList each time means a caller may add, remove or reorder points without
        // affecting later calls. The cost is allocating every point again, so a caller that needs
        // the outline repeatedly can keep its own copy.
        List<LatLng> latLngs = new ArrayList<LatLng>();
        // Starting vertex, near the western end of the southern side. LatLng takes latitude first
        // and then longitude, both in degrees, so swapping them would put the point far from the
        // region.
        latLngs.add(new LatLng(46.53099667689094, 10.452032089233398));
        // From here the vertices run mostly eastward with small back-steps. The ring goes east
        // along the south, north up the eastern end, then west along the north.
        latLngs.add(new LatLng(46.521075663842865, 10.455207824707031));
        latLngs.add(new LatLng(46.493665357623776, 10.484046936035156));
        latLngs.add(new LatLng(46.490356282464795, 10.550651550292969));
        latLngs.add(new LatLng(46.46718711888634, 10.599403381347656));
        latLngs.add(new LatLng(46.44590062494343, 10.630302429199219));
        latLngs.add(new LatLng(46.44022282121914, 10.699653625488281));
        latLngs.add(new LatLng(46.48468311377804, 10.755958557128906));
        latLngs.add(new LatLng(46.44306179704756, 10.805397033691406));
        latLngs.add(new LatLng(46.44637374854379, 10.877494812011719));
        latLngs.add(new LatLng(46.480900672605955, 10.939292907714844));
        latLngs.add(new LatLng(46.46624122918091, 11.016197204589844));
        latLngs.add(new LatLng(46.44590062494343, 11.048469543457031));
        latLngs.add(new LatLng(46.444481229487046, 11.079368591308594));
        latLngs.add(new LatLng(46.51587821960058, 11.036796569824219));
        latLngs.add(new LatLng(46.531941440778546, 11.085548400878906));
        latLngs.add(new LatLng(46.50122820195782, 11.095161437988281));
        latLngs.add(new LatLng(46.49839225859763, 11.113014221191406));
        latLngs.add(new LatLng(46.48184630755265, 11.127433776855469));
        latLngs.add(new LatLng(46.495556167319506, 11.164512634277344));
        latLngs.add(new LatLng(46.51540570001737, 11.170692443847656));
        latLngs.add(new LatLng(46.48704700597017, 11.209144592285156));
        latLngs.add(new LatLng(46.417979059090115, 11.211891174316406));
        latLngs.add(new LatLng(46.36209301204985, 11.199874877929688));
        // This latitude occurs again a few vertices later, at a different longitude, so the two
        // are separate points and not duplicates; the same holds for other repeated values in the
        // list.
        latLngs.add(new LatLng(46.29761098988109, 11.166915893554688));
        latLngs.add(new LatLng(46.26629084547643, 11.133956909179688));
        latLngs.add(new LatLng(46.25537204270996, 11.167774200439453));
        latLngs.add(new LatLng(46.22972804692796, 11.179447174072266));
        // Southernmost vertex, at a latitude of about 46.219, which sets the lower bound of the
        // bounding box.
        latLngs.add(new LatLng(46.2190395109693, 11.209659576416016));
        latLngs.add(new LatLng(46.24563823355978, 11.270084381103516));
        latLngs.add(new LatLng(46.29761098988109, 11.34012222290039));
        latLngs.add(new LatLng(46.27981764975196, 11.348018646240234));
        latLngs.add(new LatLng(46.26557881592506, 11.35763168334961));
        latLngs.add(new LatLng(46.268426878639715, 11.40329360961914));
        latLngs.add(new LatLng(46.29974580227599, 11.364154815673828));
        latLngs.add(new LatLng(46.31848113932307, 11.411018371582031));
        latLngs.add(new LatLng(46.327016634280135, 11.459770202636719));
        latLngs.add(new LatLng(46.36019756701459, 11.488609313964844));
        latLngs.add(new LatLng(46.347401593056475, 11.543540954589844));
        latLngs.add(new LatLng(46.38435956566575, 11.564826965332031));
        latLngs.add(new LatLng(46.38293856752678, 11.605339050292969));
        latLngs.add(new LatLng(46.469551771241456, 11.630058288574219));
        latLngs.add(new LatLng(46.50500922967828, 11.638298034667969));
        latLngs.add(new LatLng(46.50878999443673, 11.731681823730469));
        latLngs.add(new LatLng(46.528162286622035, 11.803092956542969));
        latLngs.add(new LatLng(46.50926257154213, 11.830558776855469));
        latLngs.add(new LatLng(46.532886188231814, 11.915702819824219));
        latLngs.add(new LatLng(46.53524798496518, 11.997413635253906));
        latLngs.add(new LatLng(46.60746930714941, 12.046165466308594));
        latLngs.add(new LatLng(46.67441220476639, 12.075004577636719));
        latLngs.add(new LatLng(46.62209066910115, 12.182121276855469));
        latLngs.add(new LatLng(46.613129657498924, 12.228126525878906));
        latLngs.add(new LatLng(46.63105019776468, 12.387428283691406));
        // Easternmost vertex, at a longitude of about 12.476; after it the edges turn north-west
        // toward the top of the region.
        latLngs.add(new LatLng(46.6810077232595, 12.476005554199219));
        latLngs.add(new LatLng(46.70973594407157, 12.403221130371094));
        latLngs.add(new LatLng(46.72668313278476, 12.378501892089844));
        latLngs.add(new LatLng(46.774671263140995, 12.358589172363281));
        latLngs.add(new LatLng(46.78407569031799, 12.288551330566406));
        latLngs.add(new LatLng(46.84187680428752, 12.305030822753906));
        latLngs.add(new LatLng(46.886477423510236, 12.268638610839844));
        latLngs.add(new LatLng(46.87474401095306, 12.214393615722656));
        latLngs.add(new LatLng(46.91415810374319, 12.144355773925781));
        latLngs.add(new LatLng(46.95213711682888, 12.156028747558594));
        latLngs.add(new LatLng(47.00882103278017, 12.121009826660156));
        latLngs.add(new LatLng(47.02801434856074, 12.201347351074219));
        latLngs.add(new LatLng(47.070589497943686, 12.241172790527344));
        // Northernmost vertex, at a latitude of about 47.091. From here the ring heads back west,
        // and the edge to the next vertex drops longitude by about 0.4 degrees, from 12.188 to
        // 11.782.
        latLngs.add(new LatLng(47.09116309620142, 12.187614440917969));
        // Order matters throughout: moving a single point out of sequence makes edges cross, and a
        // self-intersecting ring can fill or test differently.
        latLngs.add(new LatLng(46.9910259453432, 11.782493591308594));
        latLngs.add(new LatLng(46.96807089955555, 11.744728088378906));
        latLngs.add(new LatLng(46.9933677428342, 11.700096130371094));
        latLngs.add(new LatLng(47.01350296547318, 11.621818542480469));
        latLngs.add(new LatLng(46.987278855922106, 11.543540954589844));
        latLngs.add(new LatLng(46.99758271973483, 11.524314880371094));
        latLngs.add(new LatLng(47.010693855109274, 11.485862731933594));
        latLngs.add(new LatLng(46.9966460869327, 11.469383239746094));
        latLngs.add(new LatLng(46.96572799381225, 11.411018371582031));
        latLngs.add(new LatLng(46.990557573531454, 11.356086730957031));
        latLngs.add(new LatLng(46.97931541867999, 11.270942687988281));
        latLngs.add(new LatLng(46.96151050487311, 11.203651428222656));
        latLngs.add(new LatLng(46.9638535953317, 11.165199279785156));
        latLngs.add(new LatLng(46.92963428624288, 11.118507385253906));
        latLngs.add(new LatLng(46.89304701372552, 11.097908020019531));
        latLngs.add(new LatLng(46.84140712700584, 11.071815490722656));
        latLngs.add(new LatLng(46.82214682317531, 11.084175109863281));
        latLngs.add(new LatLng(46.80851951372979, 11.040229797363281));
        latLngs.add(new LatLng(46.76573553584102, 11.027183532714844));
        latLngs.add(new LatLng(46.774200998663474, 10.924186706542969));
        latLngs.add(new LatLng(46.76385414118898, 10.891227722167969));
        latLngs.add(new LatLng(46.78031411656016, 10.836296081542969));
        latLngs.add(new LatLng(46.774200998663474, 10.811576843261719));
        latLngs.add(new LatLng(46.796298989977444, 10.780677795410156));
        latLngs.add(new LatLng(46.785956378641224, 10.728492736816406));
        latLngs.add(new LatLng(46.824965835361034, 10.758018493652344));
        latLngs.add(new LatLng(46.852208665685325, 10.689353942871094));
        latLngs.add(new LatLng(46.87662152939772, 10.669441223144531));
        latLngs.add(new LatLng(46.8559652134879, 10.595970153808594));
        latLngs.add(new LatLng(46.83671012836047, 10.548591613769531));
        latLngs.add(new LatLng(46.849391082387356, 10.558204650878906));
        latLngs.add(new LatLng(46.846573351277456, 10.497093200683594));
        latLngs.add(new LatLng(46.8569043093802, 10.469627380371094));
        latLngs.add(new LatLng(46.793948571014326, 10.425682067871094));
        latLngs.add(new LatLng(46.75350529609067, 10.442848205566406));
        latLngs.add(new LatLng(46.73374289048227, 10.400276184082031));
        latLngs.add(new LatLng(46.70832343808085, 10.418815612792969));
        // Westernmost vertex, at a longitude of about 10.386, the last of the four extremes that
        // bound the polygon.
        latLngs.add(new LatLng(46.686189351596525, 10.385856628417969));
        latLngs.add(new LatLng(46.63387921452026, 10.403709411621094));
        latLngs.add(new LatLng(46.63906536116322, 10.447654724121094));
        latLngs.add(new LatLng(46.61454465265751, 10.492973327636719));
        latLngs.add(new LatLng(46.54351346466403, 10.472803115844727));
        latLngs.add(new LatLng(46.54138817577261, 10.460100173950195));
        // Same coordinates as the first point, closing the ring explicitly. A consumer that closes
        // rings itself only gains a zero-length last edge, which leaves the shape unchanged.
        latLngs.add(new LatLng(46.53099667689094, 10.452032089233398));
        return latLngs;
    }

}
