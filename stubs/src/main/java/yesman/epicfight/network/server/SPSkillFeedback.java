// Stand-in for Epic Fight's SPSkillFeedback: the server's answer to a skill request, handed to a held skill on release.
package yesman.epicfight.network.server;

public class SPSkillFeedback {
}
