/*
 * Keeps the user profiles as a parsed XML document and, alongside it, as in-memory lists of
 * ProfileItem and TeamItem objects for display. init parses the XML text, and composeProfilesArray
 * builds both lists from the "UR" elements; init must run before other instance methods, since
 * they read root, profileArr and teamArr. Each mutating method changes the list object and the
 * matching XML element together, using findElementById to reach the element by its "usid"
 * attribute. Selection flags set on the items by callers decide which profiles or teams the delete
 * and arena methods act on. updateOut serialises the current document, stamping it with the
 * current time.
 */
package com.weldato.services;

import com.weldato.GlobalVars;
import com.weldato.components.ProfileItem;
import com.weldato.components.TeamItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.joda.time.DateTime;

/**
 * One shared instance holds the document and the lists, so every caller sees the same profiles and
 * the same selection state.
 */
public class ProfilesManager {


    /**
     * Holds every profile in document order; the same list object is returned by getProfileArr, so
     * outside changes to it affect this manager.
     */
    private ArrayList<ProfileItem> profileArr;
    /**
     * Holds one TeamItem per distinct team name, in order of first appearance.
     */
    private ArrayList<TeamItem> teamArr;

    /**
     * The parsed document serialised by updateOut; root is its root element and is where profile
     * elements are added and removed.
     */
    private Document pflXML = null;
    private Element root;

    public static ProfilesManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ProfilesManager INSTANCE = new ProfilesManager();
    }

    /**
     * If parsing throws, the stack trace is printed and pflXML and root keep their previous
     * values, which composeProfilesArray then reads.
     */
    public void init(String dbInput) {
        SAXBuilder builder = new SAXBuilder();
        try {
            pflXML = builder.build(new StringReader(dbInput));
            root = pflXML.getRootElement();
        }
        catch (Exception e) {e.printStackTrace();}
        composeProfilesArray(root);
    }





    /**
     * Parses a separate XML string without touching this manager's fields; returns null when
     * parsing fails.
     */
    public static Element XMLProfileComposer(String inpt) {
        Document pflXML = null;
        Element root = null;
        SAXBuilder builder = new SAXBuilder();
        try {
            pflXML = builder.build(new StringReader(inpt));
            root = pflXML.getRootElement();
        }
        catch (Exception e) {e.printStackTrace();}
        return root;
    }

    /**
     * Scans every "UR" child and keeps the last one whose "usid" equals ID, so ID must exist
     * there. The arena flag is not read from "AR" and is always false in the result.
     */
    public static ProfileItem extractProfile(Element rootElement, String ID) {
        List<Element> users = rootElement.getChildren("UR");
        Element returnProfile = null;
        for (Element el : users) {
            String id = el.getAttributeValue("usid");
            if (id.equals(ID)) {
                returnProfile = el;
            }
        }
        return new ProfileItem(ID,
                returnProfile.getChild("UN").getText(),
                returnProfile.getChild("BD").getText(),
                returnProfile.getChild("TM").getText(),
                false);
    }

    /**
     * Matches by substring: an "as" value of "abc" matches an assoc of "b". The last matching "UR"
     * wins, and the result is null when none match or none has an "as" attribute.
     */
    public static ProfileItem extractCallingProfile(Element rootElement, String assoc) {
        List<Element> users = rootElement.getChildren("UR");
        ProfileItem returnProfile = null;
        for (Element el : users) {
            String as = el.getAttributeValue("as");
            if ((as != null)&&as.contains(assoc)) {
                returnProfile = new ProfileItem(
                        el.getAttributeValue("usid"),
                        el.getChild("UN").getText(),
                        el.getChild("BD").getText(),
                        el.getChild("TM").getText(),
                        false);
            }
        }
        return returnProfile;
    }



    /**
     * Returns one list of profiles per team, in teamArr order, comparing team names by equals.
     */
    public ArrayList<ArrayList<ProfileItem>> teamsArrForAdapter(){
        String name;
        ArrayList<ProfileItem> found;

        ArrayList<ArrayList<ProfileItem>> result = new ArrayList<ArrayList<ProfileItem>>();
        for (TeamItem tm: teamArr) {
            name = tm.getTeamName();
            found = new ArrayList<ProfileItem>();
            for (ProfileItem obj: profileArr) { if (obj.getTeamName().equals(name)) {found.add(obj);} }
            result.add(found);
        }
        // Drop teams without profiles; removal goes through the iterator to stay safe while looping
        Iterator<ArrayList<ProfileItem>> resultIterator = result.iterator();
        while (resultIterator.hasNext()) {
            if (resultIterator.next().size()==0) {resultIterator.remove();}
        }

        return result;
    }

    /**
     * Names follow teamArr order, so they appear in the order each team was first seen.
     */
    public ArrayList<String> extractTeamsForSpinner(){
        ArrayList<String> result = new ArrayList<String>();
        for (TeamItem tm: teamArr) {
            result.add(tm.getTeamName());
        }
        return result;
    }

    /**
     * Returns the last team with that exact name, or null when there is none.
     */
    public TeamItem getTeamByName(String name) {
        TeamItem result=null;
        for (TeamItem tm: teamArr) {
            if (tm.getTeamName().equals(name)) {result = tm;}
        }
        return result;
    }

    /**
     * Updates every profile, not only the selected ones, and rebuilds each indicator after the
     * flag changes.
     */
    public void refreshRiskIndicator(boolean b){
        for (ProfileItem obj: profileArr) {
            obj.setShowRisk(b);
            obj.composeRiskIndicator();
        }
    }
    /**
     * Sets the date before refreshData so the refresh uses the new date.
     */
    public void recalculateProfiles(DateTime curDate){
        for (ProfileItem obj: profileArr) {
            obj.setCurrentDate(curDate);
            obj.refreshData();
        }
    }

    /**
     * Returns a random UUID as text; addProfile uses it as the "usid" of new profiles.
     */
    public String generateUID() {
        return String.valueOf(UUID.randomUUID());
    }

    /**
     * Each "UR" must have "UN", "BD", "TM" and "AR" children. The "AR" text becomes true only for
     * "true" in any letter case, so "yes" or a blank gives false. Both lists are replaced, not
     * merged.
     */
    public void composeProfilesArray(Element root) {
        ArrayList<ProfileItem> plist = new ArrayList<ProfileItem>();
        ArrayList<String> tlist = new ArrayList<String>();
        List<Element> users = root.getChildren("UR");
        ProfileItem profObj = null; String tmname; String pid; boolean arenastatus; String name; String bdate;
        String as;
        for (Element el : users) {
            pid = el.getAttributeValue("usid");
            name= el.getChild("UN").getText();
            bdate= el.getChild("BD").getText();
            tmname = el.getChild("TM").getText();
            arenastatus = Boolean.parseBoolean(el.getChild("AR").getText());
            profObj = new ProfileItem(pid, name, bdate, tmname, arenastatus);
            as = el.getAttributeValue("as");
            // The "as" attribute is optional; when it is absent the item's association is left as
            // the ProfileItem constructor set it.
            if (as!=null) {profObj.setAssociation(as);}
            plist.add(profObj);
            addTeamName(tmname, tlist);
        }
        profileArr = plist;
        teamArr = generateTeamsObjects(tlist);
    }

    public ArrayList<ProfileItem> composeArenaArray(){
        ArrayList<ProfileItem> arenaProfiles = new ArrayList<ProfileItem>();
        for (ProfileItem obj: profileArr) {
            if (obj.getArenaStatus()) {
                arenaProfiles.add(obj);
            }
        }
        return arenaProfiles;
    }

    /**
     * Skips names already in the list, so tlist stays free of duplicates; indexOf makes this a
     * linear scan for each profile.
     */
    private void addTeamName(String tmname, ArrayList<String> tlist) {
        if (tlist.indexOf(tmname)==-1) {tlist.add(tmname);}
    }

    private ArrayList<TeamItem> generateTeamsObjects(ArrayList<String> tlist) {
        TeamItem tm;
        ArrayList<TeamItem> result = new ArrayList<TeamItem>();
        for(String tn: tlist) {
            tm = new TeamItem(tn);
            result.add(tm);
        }
        return result;
    }



    /**
     * Deletes every selected profile from the XML and the list, except the one with id "0", which
     * is never deleted; the return value tells whether it was among the selected.
     */
    public boolean deleteProfile() {
        String id;
        boolean isMaster=false;
        ArrayList<ProfileItem> found = new ArrayList<ProfileItem>();
        for (ProfileItem obj: profileArr) {
            if(obj.isSelected()) {
                id=obj.getId();
                if (id.equals("0")) {isMaster=true;}
                else {
                    found.add(obj);
                    deleteXMLProfile(id);
                }
            }
        }
        // Removal happens after the loop because removing from profileArr while iterating it would
        // throw ConcurrentModificationException.
        profileArr.removeAll(found);
        return isMaster;
    }

    /**
     * Deletes all profiles of every selected team except the one with id "0". If that profile
     * belongs to any selected team, no selected team is removed from teamArr, though its other
     * members are still deleted: selecting teams A and B with "0" in B deletes the other profiles
     * of both and keeps both teams.
     */
    public boolean deleteTeam() {
        String id; String tmname;
        ArrayList<ProfileItem> found = new ArrayList<ProfileItem>();
        ArrayList<TeamItem> teamFound = new ArrayList<TeamItem>();
        boolean isMaster=false;
        for (TeamItem tobj: teamArr){
            if (tobj.isSelected()) {
                teamFound.add(tobj);
                tmname = tobj.getTeamName();
                for (ProfileItem obj: profileArr) {
                    id=obj.getId();
                  if(obj.getTeamName().equals(tmname)) {
                        if (id.equals("0")) {isMaster=true;}
                        else {
                            found.add(obj);
                            deleteXMLProfile(id);
                        }
                    }
                }
            }
        }
        profileArr.removeAll(found);
        if (!isMaster) {teamArr.removeAll(teamFound);}
        return isMaster;
    }

    /**
     * Marks selected profiles as being in the arena, both on the item and in the "AR" text of its
     * XML element.
     */
    public void sendToArena() {
        String id;
        for (ProfileItem obj: profileArr) {
            if(obj.isSelected()) {
                id=obj.getId();
                obj.setArenaStatus(true);
                setXMLProfileValue(id, "AR", "true");
            }
        }
    }

    /**
     * Sends all members of each selected team, whatever their own selection state.
     */
    public void sendTeamToArena() {
        String id; String tmname;
        for (TeamItem tobj : teamArr) {
            if (tobj.isSelected()) {
                tmname = tobj.getTeamName();
                for (ProfileItem obj: profileArr) {
                    if(obj.getTeamName().equals(tmname)) {
                        id = obj.getId();
                        obj.setArenaStatus(true);
                        setXMLProfileValue(id, "AR", "true");
                    }
                }
            }
        }
    }

    /**
     * Uses the arena selection flag, not the ordinary selection flag, to choose which profiles to
     * take out.
     */
    public void removeFromArena() {
        for (ProfileItem obj: profileArr) {
            if(obj.isArenaSelected()) {
                obj.setArenaStatus(false);
                setXMLProfileValue(obj.getId(), "AR", "false");
            }
        }
    }

    /**
     * Resets every profile, selected or not, in the list and in the XML.
     */
    public void clearArena() {
        for (ProfileItem obj: profileArr) {
            obj.setArenaStatus(false);
            setXMLProfileValue(obj.getId(), "AR", "false");
        }
    }

    public void clearSelection() {
        clearProfilesSelection(); clearTeamsSelection();
    }

    /**
     * The counter is reset with second argument 0 here, 2 for teams and 1 for the arena, one per
     * selection list.
     */
    public void clearProfilesSelection() {
        for (ProfileItem obj: profileArr){
            obj.setSelected(false);
        }
        GlobalVars.setSelectCounter(0, 0);
    }
    public void clearTeamsSelection() {
        for (TeamItem obj: teamArr){
            obj.setSelected(false);
        }
        GlobalVars.setSelectCounter(0, 2);
    }
    public void clearArenaSelection() {
        for (ProfileItem obj: profileArr){
            obj.setArenaSelected(false);
        }
        GlobalVars.setSelectCounter(0, 1);
    }
    /**
     * Returns the first selected profile in list order, or null when none is selected.
     */
    public ProfileItem getSelectedProfile() {
        for (ProfileItem obj:profileArr){
            if (obj.isSelected()) {return obj;}
        }
        return null;
    }
    public TeamItem getSelectedTeam() {
        for (TeamItem obj:teamArr){
            if (obj.isSelected()) {return obj;}
        }
        return null;
    }

    public ProfileItem getArenaSelectedProfile() {
        for (ProfileItem obj:profileArr){
            if (obj.isArenaSelected()) {return obj;}
        }
        return null;
    }

    /**
     * Writes the XML element first, then adds the item, then links it to number; because
     * connectProfile first clears that association from every other profile, the new profile is
     * the only one linked to it. A team is created only when the name is new.
     */
    public void addProfile(String name, String bdate, String tmname, String number){
        String pid = generateUID(); boolean arenastatus = false; TeamItem tm;
        addXMLProfile(pid, bdate, name, tmname);
        ProfileItem profObj = new ProfileItem(pid, name, bdate, tmname, arenastatus);
        profileArr.add(profObj);
        connectProfile(profObj.getId(), number);
        ArrayList<String> teams = extractTeamsForSpinner();
        if(teams.indexOf(tmname)==-1) {
            tm = new TeamItem(tmname);
            teamArr.add(tm);
        }
    }
    /**
     * Returns null when no "UR" has that "usid"; the setters and getters below that chain a call
     * on the result need the id to exist.
     */
    public Element findElementById(String id) {
        List<Element> users = root.getChildren("UR");
        for (Element el : users) {
            if (el.getAttributeValue("usid").equals(id)) {
                return el;
            }
        }
        return null;
    }

    /**
     * Returns the first profile with that id, or null when none matches.
     */
    public ProfileItem findProfileById(String id) {
        for (ProfileItem obj: profileArr)
        { if (obj.getId().equals(id)) {return obj;} }
        return null;
    }

    public void addXMLProfile (String id, String bd, String name, String teamName) {
        Element xmlUser = composeElement(id,bd,name,teamName,"false");
        root.addContent(xmlUser);
    }

    /**
     * Children are added in the order UN, BD, AR, TA, TM. TA is always "false" and no "as"
     * attribute is set; connectXMLProfile adds it later.
     */
    public static Element composeElement(String id, String bd, String name, String teamName, String arenaStatus){
        Element UN = new Element("UN");
        Element BD = new Element("BD");
        Element AR = new Element("AR");
        Element TA = new Element("TA");
        Element TM = new Element("TM");
        Element UR = new Element("UR");
        UR.setAttribute("usid", id);
        UN.setText(name);
        BD.setText(bd);
        AR.setText(arenaStatus);
        TA.setText("false");
        TM.setText(teamName);
        UR.addContent(UN);
        UR.addContent(BD);
        UR.addContent(AR);
        UR.addContent(TA);
        UR.addContent(TM);
        return UR;
    }

    /**
     * Updates only the XML; editProfile changes the matching ProfileItem separately.
     */
    public void editXMLProfile(String id, String bd, String name, String teamName) {
        Element el = findElementById(id);
        el.getChild("UN").setText(name);
        el.getChild("BD").setText(bd);
        el.getChild("TM").setText(teamName);
    }

    public void connectXMLProfile (String id, String as) {
        findElementById(id).setAttribute("as", as);
    }

    /**
     * The id must exist in the document, since the element found for it is what gets removed from
     * root.
     */
    public void deleteXMLProfile(String id) {
        root.removeContent(findElementById(id));
    }

    /**
     * Renames the team on every member profile, in its XML "TM" text, and on the TeamItem. If
     * newName is already used by another team, both TeamItems keep existing under the same name.
     */
    public void editTeam(String oldName, String newName) {
        for (ProfileItem obj: profileArr) {
            if (obj.getTeamName().equals(oldName)) {
                obj.setTeamName(newName);
                findElementById(obj.getId()).getChild("TM").setText(newName);
            }
        }
        for (TeamItem tm: teamArr) {
            if (tm.getTeamName().equals(oldName)) {
                tm.setTeamName(newName);
            }
        }
    }


    /**
     * bd must be epoch milliseconds as decimal text, for example "0", since it is parsed with
     * Long.valueOf. The XML is edited before the parse, so a bad value throws after the document
     * has already changed.
     */
    public void editProfile(String usid, String bd, String name, String teamName) {
        String id;
        for (ProfileItem obj: profileArr){
            id = obj.getId();
            if (id.equals(usid)) {
                editXMLProfile(id, bd, name, teamName);
                obj.setProfileName(name);
                obj.setBirthDate(new DateTime(Long.valueOf(bd)));
                obj.setTeamName(teamName);
                obj.refreshData();
            }
        }
    }


    /**
     * Unlinks every profile holding this association by setting it to an empty string, both in the
     * "as" attribute and on the item, rather than removing the attribute.
     */
    public void cleanOldConnects(String as) {
        String oldAs; String id;
        for (ProfileItem obj: profileArr){
            oldAs = obj.getAssociation();
            if (oldAs.equals(as)) {
                id = obj.getId();
                connectXMLProfile(id, "");
                obj.setAssociation("");
            }
        }
    }

    /**
     * Clearing first keeps an association unique: after connectProfile("A", "x") only profile A
     * holds "x". A usid that matches no profile still clears the old holders.
     */
    public void connectProfile(String usid, String as) {
        String id;
        cleanOldConnects(as);
        for (ProfileItem obj: profileArr){
            id = obj.getId();
            if (id.equals(usid)) {
                connectXMLProfile(id, as);
                obj.setAssociation(as);
            }
        }
    }

    /**
     * Returns every selected profile in list order; nothing limits the count to two.
     */
    public ArrayList<ProfileItem> extractSelectedCouple() {
        ArrayList<ProfileItem> found = new ArrayList<ProfileItem>();
        for (ProfileItem obj: profileArr){
            if(obj.isSelected()) {found.add(obj);}
        }
        return found;
    }

    /**
     * Both the id and the child element must exist; this method and the getter below follow
     * findElementById with no null check.
     */
    public void setXMLProfileValue(String id, String elName, String value){
        findElementById(id).getChild(elName).setText(value);
    }

    public String getXMLProfileValue(String id, String elName){
       return findElementById(id).getChild(elName).getText();
    }

    public String updateOut () {
        return outputXML(pflXML);
    }

    /**
     * Writes a "timestamp" attribute with the current epoch milliseconds into the root before
     * output, so the passed document is changed as well. The output is pretty-printed and declared
     * as UTF-8.
     */
    public static String outputXML(Document docToString) {
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        docToString.getRootElement().setAttribute("timestamp", String.valueOf(DateTime.now().getMillis()));
        XMLOutputter xout = new XMLOutputter(format);
        return xout.outputString(docToString);
    }





    /**
     * Replaces the list without touching the XML, so list and document can drift apart; setTeamArr
     * below works the same way.
     */
    public void setProfileArr(ArrayList<ProfileItem> profileArr) {
        this.profileArr = profileArr;
    }

    public ArrayList<ProfileItem> getProfileArr() {
        return profileArr;
    }

    public void setTeamArr(ArrayList<TeamItem> teamArr) {
        this.teamArr = teamArr;
    }

    public ArrayList<TeamItem> getTeamArr() {
        return teamArr;
    }
}
